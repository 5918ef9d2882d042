/*
 * Converts server replies into the settings and SDK data objects, reading XML text, JSON text or a
 * JSON stream, and also builds a flat XML request body from key/value pairs. The XML readers share
 * one pull-parser pattern: a start tag creates the object for its level and records that level in
 * a choice code, text events fill fields chosen by the last start tag seen, and the matching end
 * tag attaches the object to its parent. The JSON string readers use org.json and let
 * JSONException escape. The stream readers walk Jackson tokens, return null on IOException and
 * always close the parser. Every method is static and keeps its state in locals, so calls need no
 * order and share nothing.
 */
package com.samsung.techwin.cgi;

import android.util.Log;
import android.util.Xml;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.techwin.settings.ChannelInfo;
import com.samsung.techwin.sdk.data.device.Component;
import com.samsung.techwin.settings.ComponentList;
import com.samsung.techwin.settings.Device;
import com.samsung.techwin.settings.DeviceInfo;
import com.samsung.techwin.settings.DeviceList;
import com.samsung.techwin.settings.Preset;
import com.samsung.techwin.settings.PresetList;
import com.samsung.techwin.sdk.data.layout.Layout;
import com.samsung.techwin.sdk.data.layout.LayoutCamera;
import com.samsung.techwin.sdk.data.layout.LayoutInfo;
import com.samsung.techwin.sdk.data.layout.LayoutList;
import com.samsung.techwin.sdk.data.session.SessionInfo;
import com.samsung.techwin.sdk.data.user.Site;
import com.samsung.techwin.sdk.data.user.SiteList;
import com.samsung.techwin.sdk.data.user.SiteUserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroup;
import com.samsung.techwin.sdk.data.user.UserGroupList;
import com.samsung.techwin.sdk.data.user.UserGroupMapping;
import com.samsung.techwin.sdk.data.user.UserGroupMappingList;
import com.samsung.techwin.sdk.data.user.UserGroupMappingUid;
import com.samsung.techwin.crypto.NumberParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Package-private holder of static parse and build helpers; it is never instantiated for state.
 */
final class WebResponseParser
{
	/**
	 * Writes an XML declaration, one root element and one child per entry, whose tag is the key
	 * and whose text is the value. For rootName "Login" and {"Id"="a"} the result is the
	 * declaration followed by <Login><Id>a</Id></Login>. Child order follows Hashtable
	 * enumeration, which is unspecified, so callers must not rely on it.
	 */
	static final String buildXml(String rootName, Hashtable<String, String> items)
	{
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		// Stays empty if serialization throws, because the catch only prints the stack trace;
		// callers receive "" rather than an exception.
		String xml = "";

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", rootName);

			// Hashtable rejects null keys and values, so every key and value passed to startTag
			// and text here is non-null.
			for (Enumeration<String> e = items.keys(); e.hasMoreElements();) {
				String key = e.nextElement();
				String value = items.get(key);
				serializer.startTag("", key);
				serializer.text(value);
				serializer.endTag("", key);
			}

			serializer.endTag("", rootName);

			serializer.endDocument();

			// Read only after endDocument has flushed the serializer into the writer.
			xml = writer.toString();
		} catch (Exception excptn) {
			excptn.printStackTrace();
		}

		return xml;
	}

	/**
	 * Reads UID, UserGroupUID, LockTime and SessionId from anywhere in the document, at any depth.
	 * It returns null when none of those tags appears, and otherwise one SessionInfo holding
	 * whichever of them were present. A repeated tag overwrites the earlier value.
	 */
	static final SessionInfo parseSessionXml(String xml) throws IOException, XmlPullParserException
	{
		// These codes double as indexes into TAGArray, so the order of its entries must match
		// them.
		final int Default = -1;
		final int UID = 0;
		final int UserGroupUID = 1;
		final int LockTime = 2;
		final int SessionID = 3;
		
		SessionInfo sessionInfo = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();
  		// Tag names that are not in this array leave choice unchanged, so their text is never
  		// stored.
  		String TAGArray[] = { "UID", "UserGroupUID", "LockTime", "SessionId" };
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				boolean isContainTag = false;
				for (String tag : TAGArray) {
					if (parser.getName().equals(tag))
					{
						isContainTag = true;
						break;
					}
				}
				if (isContainTag)
				{
					// The object is created lazily on the first recognised tag; this is how an
					// answer with no session fields yields null.
					sessionInfo = (sessionInfo == null) ? new SessionInfo() : sessionInfo;
					if (parser.getName().equals(TAGArray[UID]))
					{
						choice = UID;
					}
					else if (parser.getName().equals(TAGArray[UserGroupUID]))
					{
						choice = UserGroupUID;
					}
					else if (parser.getName().equals(TAGArray[LockTime]))
					{
						choice = LockTime;
					}
					else if (parser.getName().equals(TAGArray[SessionID]))
					{
						choice = SessionID;
					}
				}
				break;
			// Text is stored only while choice names a field. For <UID>5</UID> the start tag sets
			// choice to 0, this event stores 5 as the uid, and the end tag resets the choice.
			case XmlPullParser.TEXT:
				if (sessionInfo != null)
				{
					switch (choice)
					{
					case UID:
						sessionInfo.setUid(NumberParser.parseInt(parser.getText(), -1));
						break;
					case UserGroupUID:
						sessionInfo.setUserGroupUid(NumberParser.parseInt(parser.getText(), -1));
						break;
					case LockTime:
						sessionInfo.setLockTime(NumberParser.parseInt(parser.getText(), -1));
						break;
					case SessionID:
						sessionInfo.setSessionId(parser.getText());
						break;
					case Default:
						break;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Resetting on every end tag keeps whitespace between elements from being written
				// into the field just closed.
				choice = Default;
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		
		return sessionInfo;
	}

	/**
	 * Builds a SiteList from SITELIST/SITE elements, with UID, ParentUID and Name children read
	 * into each Site. The list exists only after a SITELIST start tag, so without one the method
	 * returns null and parsed sites are dropped. An empty SITELIST yields an empty list.
	 */
	static final SiteList parseSiteListXml(String xml) throws IOException, XmlPullParserException
	{
		final int SITELIST = 0;
		final int SITE = 1;
		final int Default = -1;
		
		SiteList siteList = null;
		Site site = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		
		parser.setInput(new StringReader(xml));

		int eventType = parser.getEventType();

		String TAG_SITELIST = "SITELIST";
		String TAG_SITE = "SITE";
		String TAG_UID = "UID";
		String TAG_PARENTUID = "ParentUID";
		String TAG_NAME = "Name";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_SITELIST.equals(currentTag) )
				{
					choice = SITELIST;
					// A second SITELIST start tag would replace the list, discarding the sites
					// gathered so far.
					siteList = new SiteList();
				}
				
				// Each SITE start tag begins a fresh Site; the previous one was already added at
				// its end tag.
				if( TAG_SITE.equals(currentTag) )
				{
					choice = SITE;
					site = new Site();
				}
				
				break;
			// currentTag is the innermost open element here: whitespace directly inside SITE is
			// seen with currentTag "SITE" and matches no field.
			case XmlPullParser.TEXT:

				String value = parser.getText();
				
				// Fields are read only inside a SITE, so same-named tags under SITELIST or
				// elsewhere are ignored.
				if( choice == SITE && site != null )
				{
					if( TAG_UID.equals(currentTag) )
					{
						site.setUid(NumberParser.parseInt(value, -1));
					}
					else if( TAG_PARENTUID.equals(currentTag) )
					{
						site.setParentUid(NumberParser.parseInt(value, -1));
					}
					else if( TAG_NAME.equals(currentTag) )
					{
						site.setName(value);
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				// The Site is attached on its closing tag, after all of its child text has been
				// read.
				if( TAG_SITE.equals(elementName) )
				{
					if( siteList != null )
					{
						siteList.add(site);
					}
					
					choice = Default;
				}
				else if( TAG_SITELIST.equals(elementName) )
				{
					choice = Default;
				}
					
				// Cleared so that text following any end tag, such as indentation, matches no
				// field name.
				currentTag = "";
				
				break;
			default:
				break;
			}
			
			eventType = parser.next();
		}
		
		return siteList;
	}

	/**
	 * Parses a JSON object whose "Device" array holds devices, each with UID, ParentUID and Name
	 * and optional AdditionalInfo and ChannelList. A missing required key or a wrong type makes
	 * org.json throw JSONException, and the whole call fails rather than skipping that device.
	 */
	static final DeviceList parseDeviceListJson(String json) throws JSONException
	{
		JSONObject errorcheck;
		DeviceList devicelist = null;

		String TAG_DEVICELIST = "Device";
		String TAG_PARENTUID = "ParentUID";
		String TAG_UID = "UID";
		String TAG_NAME = "Name";
		String TAG_ADDITIONALINFO = "AdditionalInfo";
		String TAG_ADDITIONALINFO_NAME = "name2";
		String TAG_ADDITIONALINFO_MODELNAME = "model_name";
		String TAG_CHANNELLIST = "ChannelList";
		String TAG_CHANNEL = "Channel";

		// Throws JSONException if the text is not a JSON object.
		errorcheck = new JSONObject(json);
		
		if( errorcheck != null )
		{
			devicelist = new DeviceList();
			
			JSONObject entry;
			JSONArray deviceArray;
			JSONArray additionalInfo;
			JSONObject info;
			JSONObject channelList;
			Device device;
			DeviceInfo deviceInfo;
			
			// The "Device" key is required; without it getJSONArray throws.
			deviceArray = errorcheck.getJSONArray(TAG_DEVICELIST);
			for (int i=0; i<deviceArray.length(); i++)
			{
				entry = deviceArray.getJSONObject(i);
				device = new Device();
				
				// These -1 defaults stay visible only if a later setter is skipped; the getInt
				// calls below either replace them or throw.
				deviceInfo = new DeviceInfo();
				deviceInfo.setUid(-1);
				deviceInfo.setParentUid(-1);
				
				deviceInfo.setUid(entry.getInt(TAG_UID));
				deviceInfo.setParentUid(entry.getInt(TAG_PARENTUID));
				deviceInfo.setName(entry.getString(TAG_NAME));
				
				// AdditionalInfo is an array of {"Key":…, "Value":…} pairs; only name2 and
				// model_name are taken from it, and unknown keys are ignored. A repeated key keeps
				// its last value.
				if (entry.has(TAG_ADDITIONALINFO))
				{
					additionalInfo = entry.getJSONArray(TAG_ADDITIONALINFO);
					for (int j=0; j<additionalInfo.length(); j++)
					{
						info = additionalInfo.getJSONObject(j);
						String Key = info.getString("Key");
						if (Key.equals(TAG_ADDITIONALINFO_NAME))
						{
							deviceInfo.setName2(info.getString("Value"));
						}
						if (Key.equals(TAG_ADDITIONALINFO_MODELNAME))
						{
							deviceInfo.setModelName(info.getString("Value"));
						}
					}
				}
				device.setDeviceInfo(deviceInfo);
				
				// ChannelList is an object whose "Channel" member must be an array, or
				// getJSONArray throws.
				if (entry.has(TAG_CHANNELLIST))
				{
					channelList = entry.getJSONObject(TAG_CHANNELLIST);
					JSONArray channels = channelList.getJSONArray(TAG_CHANNEL);
					for (int j=0; j<channels.length(); j++)
					{
						JSONObject channel = channels.getJSONObject(j);
						// Only channels whose Type is 8 become ChannelInfo entries; every other
						// channel is skipped with no error.
						if (channel.getInt("Type") == 8)
						{
							// The -1 defaults for the video uids survive when AdditionalInfo lacks
							// video_uid or video_uidl.
							ChannelInfo channelInfo = new ChannelInfo();
							channelInfo.setUid(-1);
							channelInfo.setVideoUid(-1);
							channelInfo.setVideoUidl(-1);
							channelInfo.setParentUid(-1);
							channelInfo.setSubType(-1);
							channelInfo.setUid(channel.getInt(TAG_UID));
							channelInfo.setParentUid(channel.getInt(TAG_PARENTUID));
							channelInfo.setName(channel.getString(TAG_NAME));
							channelInfo.setSubType(channel.getInt("SubType"));

							if (channel.has(TAG_ADDITIONALINFO))
							{
								additionalInfo = channel.getJSONArray(TAG_ADDITIONALINFO);
								for (int k=0; k<additionalInfo.length(); k++)
								{
									info = additionalInfo.getJSONObject(k);
									String Key = info.getString("Key");
									if (Key.equals(TAG_ADDITIONALINFO_NAME))
									{
										channelInfo.setName2(info.getString("Value"));
									}
									if (Key.equals("video_uid"))
									{
										channelInfo.setVideoUid(info.getInt("Value"));
									}
									if (Key.equals("video_uidl"))
									{
										channelInfo.setVideoUidl(info.getInt("Value"));
									}
									if (Key.equals("audio_on"))
									{
										// Privacy flags are true only when the value is exactly 1;
										// for example 0 or 2 both give false.
										channelInfo.getPrivacy().setAudioOn(info.getInt("Value")==1);
									}
									if (Key.equals("video_on"))
									{
										channelInfo.getPrivacy().setVideoOn(info.getInt("Value")==1);
									}
									if (Key.equals("covert_on"))
									{
										channelInfo.getPrivacy().setCovertOn(info.getInt("Value")==1);
									}
								}
							}
							
							device.addChannel(channelInfo);
						}
					}
				}
				
				devicelist.add(device);
			}
		}
		
		return devicelist;
	}
	
	/**
	 * Same result as the string version, but it reads a Jackson token stream, so only each device
	 * object is held in memory as a tree. It also reads mobile_profile_uid. It returns null when
	 * the stream does not start with an object or an IOException occurs, and closes the parser on
	 * every path.
	 */
	static final DeviceList parseDeviceListStream(InputStream stream)
	{
		JsonParser parser = null;
		
		try
		{
			String TAG_DEVICELIST = "Device";
			String TAG_PARENTUID = "ParentUID";
			String TAG_UID = "UID";
			String TAG_NAME = "Name";
			String TAG_ADDITIONALINFO = "AdditionalInfo";
			String TAG_ADDITIONALINFO_NAME = "name2";
			String TAG_ADDITIONALINFO_MODELNAME = "model_name";
			String TAG_CHANNELLIST = "ChannelList";
			String TAG_CHANNEL = "Channel";
			
			// MappingJsonFactory ties the parser to an ObjectMapper, which readValueAsTree below
			// requires.
			ObjectMapper mapper = new ObjectMapper();
			JsonFactory f = new MappingJsonFactory(mapper);
			
			parser = f.createParser(stream);
			
			// Anything but an object at the start, including an empty stream, is rejected with a
			// log line.
			if (JsonToken.START_OBJECT != parser.nextToken())
			{
				Log.e("WebParser", "[parseJsonDeviceList] not start object");
				return null;
			}
			
			DeviceList deviceList = new DeviceList();
			JsonToken token;
			
			// Each pass stands on a FIELD_NAME token; the name is read first, then the parser
			// steps onto its value.
			while (JsonToken.END_OBJECT != (token = parser.nextToken()))
			{
				String currentName = parser.getCurrentName();
				token = parser.nextToken();
				
				if (currentName.equals(TAG_DEVICELIST))
				{
					if (token == JsonToken.START_ARRAY)
					{
						// Each element of the Device array starts with START_OBJECT, and
						// readValueAsTree consumes it through the matching END_OBJECT, so the next
						// nextToken lands on the following element or on END_ARRAY.
						while (JsonToken.END_ARRAY != (token = parser.nextToken()))
						{
							// Only IOException is caught below, so other runtime exceptions raised
							// while reading the tree leave the method.
							JsonNode entry = parser.readValueAsTree();
							
							Device device = new Device();
							DeviceInfo deviceInfo = new DeviceInfo();
							JsonNode channels;
							int channelType;
							int parentUID;
							int UID;
							
							// A device is added even when entry is null; it then carries these -1
							// uids and no DeviceInfo set on it.
							deviceInfo.setUid(-1);
							deviceInfo.setParentUid(-1);
							
							if (entry != null)
							{
								// JsonNode.get returns null for an absent key, so UID, ParentUID
								// and Name must be present for asInt and asText to be reached.
								deviceInfo.setUid(entry.get(TAG_UID).asInt());
								deviceInfo.setParentUid(entry.get(TAG_PARENTUID).asInt());
								deviceInfo.setName(entry.get(TAG_NAME).asText());
								
								if (entry.has(TAG_ADDITIONALINFO))
								{
									for (JsonNode addInfo : entry.get(TAG_ADDITIONALINFO))
									{
										String Key = addInfo.get("Key").asText();
										if (Key.equals(TAG_ADDITIONALINFO_NAME))
										{
											deviceInfo.setName2(addInfo.get("Value").asText());
											continue;
										}
										if (Key.equals(TAG_ADDITIONALINFO_MODELNAME))
										{
											deviceInfo.setModelName(addInfo.get("Value").asText());
										}
									}
								}
								
								device.setDeviceInfo(deviceInfo);
								
								if (entry.has(TAG_CHANNELLIST))
								{
									channels = entry.get(TAG_CHANNELLIST).get(TAG_CHANNEL);
									for (JsonNode channeljson : channels)
									{
										channelType = channeljson.get("Type").asInt();
										
										// As in the string parser, only Type 8 channels are kept.
										if (channelType == 8)
										{
											ChannelInfo channelInfo = new ChannelInfo();
											channelInfo.setUid(-1);
											channelInfo.setVideoUid(-1);
											channelInfo.setVideoUidl(-1);
											// Unlike the string parser, this path also defaults
											// and reads mobile_profile_uid.
											channelInfo.setMobileProfileUid(-1);
											channelInfo.setParentUid(-1);
											channelInfo.setSubType(-1);
											
											UID = channeljson.get(TAG_UID).asInt();
											channelInfo.setUid(UID);
											
											parentUID = channeljson.get(TAG_PARENTUID).asInt();
											channelInfo.setParentUid(parentUID);
											
											channelInfo.setName(channeljson.get(TAG_NAME).asText());
											channelInfo.setSubType(channeljson.get("SubType").asInt());
											
											if (channeljson.has(TAG_ADDITIONALINFO))
											{
												for (JsonNode addInfo : channeljson.get(TAG_ADDITIONALINFO))
												{
													String Key = addInfo.get("Key").asText();
													
													if (Key.equals(TAG_ADDITIONALINFO_NAME))
													{
														channelInfo.setName2(addInfo.get("Value").asText());
														continue;
													}
													
													if (Key.equals("video_uid"))
													{
														// Numbers are read through asText and
														// Integer.parseInt, so a JSON number 12 and a JSON
														// string "12" both give 12.
														channelInfo.setVideoUid(Integer.parseInt(addInfo.get("Value").asText()));
														continue;
													}
													
													if (Key.equals("video_uidl"))
													{
														channelInfo.setVideoUidl(Integer.parseInt(addInfo.get("Value").asText()));
														continue;
													}
													
													if (Key.equals("mobile_profile_uid"))
													{
														channelInfo.setMobileProfileUid(Integer.parseInt(addInfo.get("Value").asText()));
														continue;
													}
													
													if (Key.equals("audio_on"))
													{
														// The flag is true only when the value's text is
														// exactly "1", so both the number 1 and the string
														// "1" count.
														channelInfo.getPrivacy().setAudioOn(addInfo.get("Value").asText().equals("1"));
														continue;
													}
													
													if (Key.equals("video_on"))
													{
														channelInfo.getPrivacy().setVideoOn(addInfo.get("Value").asText().equals("1"));
														continue;
													}
													
													if (Key.equals("covert_on"))
													{
														channelInfo.getPrivacy().setCovertOn(addInfo.get("Value").asText().equals("1"));
														continue;
													}
												}
											}
											
											device.addChannel(channelInfo);
										}
									}
								}
							}
							
							deviceList.add(device);
						}
					}
				}
				else
				{
					// skipChildren jumps past an object or array value of an unrelated key and
					// does nothing for a scalar, keeping the loop aligned on the next field name.
					parser.skipChildren();
				}
			}
			
			return deviceList;
		}
		catch (IOException ex)
		{
			// A read failure yields null rather than a partial list.
			return null;
		}
		finally
		{
			// Close failures are ignored so they cannot replace the method's return value.
			if (parser != null)
			{
				try
				{
					parser.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
	}
	
	/**
	 * Builds a UserGroupList from USERGROUPLIST/USERGROUP elements, reading UID and Permission
	 * into each group. It returns null when no USERGROUPLIST start tag appears.
	 */
	static final UserGroupList parseUserGroupListXml(String xml) throws IOException, XmlPullParserException
	{
		final int USERGROUPLIST = 0;
		final int USERGROUP = 1;
		final int Default = -1;
		
		UserGroupList usergrouplist = null;
		UserGroup usergroup = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();

  String TAG_USERGROUPLIST = "USERGROUPLIST";
		String TAG_USERGROUP = "USERGROUP";
		String TAG_UID = "UID";
		String TAG_PERMISSION = "Permission";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_USERGROUPLIST.equals(currentTag) )
				{
					choice = USERGROUPLIST;
					usergrouplist = new UserGroupList();
				}

				if( TAG_USERGROUP.equals(currentTag) )
				{
					choice = USERGROUP;
					usergroup = new UserGroup();
				}
				
				break;
			case XmlPullParser.TEXT:

				String value = parser.getText();
				
				// The choice check restricts UID and Permission to text that is directly inside a
				// USERGROUP child.
				if( choice == USERGROUP && usergroup != null )
				{
					if( TAG_UID.equals(currentTag) )
					{
						usergroup.setUid(NumberParser.parseInt(value, -1));
					}
					else if( TAG_PERMISSION.equals(currentTag) )
					{
						usergroup.setPermission(NumberParser.parseInt(value, -1));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				// The group is attached to the list only at its end tag, so a group whose end tag
				// never arrives is lost.
				if( TAG_USERGROUP.equals(elementName) )
				{
					if( usergrouplist != null )
					{
						usergrouplist.add(usergroup);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPLIST.equals(elementName) )
				{
					choice = Default;
				}
					
				currentTag = "";
				
				break;
			default:break;
			}
			
			eventType = parser.next();
		}
		
		return usergrouplist;
	}
	
	/**
	 * Reads a JSON object whose "UserGroupMapping" value is one object or an array of them. Each
	 * holds "SiteUserGroupMapping" entries, also one object or an array, whose
	 * UserGroupMappingUIDList arrays supply the uids. Only uids whose Type is 8 are kept. It
	 * returns null on a bad start token or IOException.
	 */
	static final UserGroupMappingList parseUserGroupMappingStream(InputStream stream)
	{
		JsonParser parser = null;
		
		try
		{
			String TAG_USERGROUPMAPPING = "UserGroupMapping";
			String TAG_SITEUSERGROUPMAPPING = "SiteUserGroupMapping";
			String TAG_SITEUID = "SiteUID";
			String TAG_PARENTUID = "ParentUID";
			String TAG_USERGROUPMAPPINGUIDLIST = "UserGroupMappingUIDList";
			
			ObjectMapper mapper = new ObjectMapper();
			JsonFactory f = new MappingJsonFactory(mapper);
			
			parser = f.createParser(stream);
			
			// The first token must open the top-level object; otherwise the caller gets null.
			if (JsonToken.START_OBJECT != parser.nextToken())
			{
				Log.e("WebParser", "[parseJsonChannelsInUserGroup] not start object");
				return null;
			}
			
			UserGroupMappingList usergroupmappinglist;
			UserGroupMapping usergroupmapping;
			JsonToken token;
			
			usergroupmappinglist = new UserGroupMappingList();
			
			// Top-level keys other than UserGroupMapping are skipped with skipChildren.
			while (JsonToken.END_OBJECT != (token = parser.nextToken()))
			{
				String currentName = parser.getCurrentName();
				token = parser.nextToken();
				
				if (currentName.equals(TAG_USERGROUPMAPPING))
				{
					// the value is either a single object or an array of objects
					boolean skipNextEndArray = false;
					
					// For an array, the flag is set and the parser steps onto the first
					// START_OBJECT, so both shapes enter the do body positioned on an object. A
					// single object makes the body run once and nextToken is never called after
					// it. An empty array holds no mapping and is passed over.
					if (token == JsonToken.START_ARRAY)
					{
						skipNextEndArray = true;
						if (JsonToken.END_ARRAY == parser.nextToken())
						{
							// This continue resumes the top-level field loop, so an empty mapping
							// array adds nothing.
							continue;
						}
					}
					
					do
					{
						usergroupmapping = new UserGroupMapping();
						
						// Walks the fields of one mapping object until its END_OBJECT; each pass
						// reads a field name, then steps onto its value.
						while (JsonToken.END_OBJECT != (token = parser.nextToken()))
						{
							currentName = parser.getCurrentName();
							token = parser.nextToken();
							
							if (currentName.equals(TAG_SITEUSERGROUPMAPPING))
							{
								boolean skipNextEndArray2 = false;
								
								// Same single-or-array handling as the outer level, kept in its
								// own flag so the two loops end independently.
								if (token == JsonToken.START_ARRAY)
								{
									skipNextEndArray2 = true;
									if (JsonToken.END_ARRAY == parser.nextToken())
									{
										// Here continue resumes the mapping's field loop, so an
										// empty site array adds nothing and parsing moves to the
										// next field.
										continue;
									}
								}
								
								do
								{
									UserGroupMappingUid mappinguid;
									SiteUserGroupMapping siteusergroupmapping;
									siteusergroupmapping = new SiteUserGroupMapping();
									siteusergroupmapping.setSiteUid(-1);
									siteusergroupmapping.setParentUid(-1);
									
									// Defaults of -1 remain when SiteUID or ParentUID is absent.
									while (JsonToken.END_OBJECT != (token = parser.nextToken()))
									{
										currentName = parser.getCurrentName();
										token = parser.nextToken();
										
										if (currentName.equals(TAG_SITEUID))
										{
											// getValueAsInt converts the current value token,
											// which nextToken has just moved onto.
											siteusergroupmapping.setSiteUid(parser.getValueAsInt());
											continue;
										}
										
										if (currentName.equals(TAG_PARENTUID))
										{
											siteusergroupmapping.setParentUid(parser.getValueAsInt());
											continue;
										}
										
										// The uid list is read only when it is an array; any other
										// shape falls through to skipChildren.
										if (currentName.equals(TAG_USERGROUPMAPPINGUIDLIST) &&
												token == JsonToken.START_ARRAY)
										{
											while (JsonToken.END_ARRAY != parser.nextToken())
											{
												// readValueAsTree consumes a whole element object,
												// so the loop's next token is either another element
												// or END_ARRAY.
												JsonNode entry = parser.readValueAsTree();
												if (entry != null)
												{
													int type = entry.get("Type").asInt();
													if (type == 8)
													{
														mappinguid = new UserGroupMappingUid();
														mappinguid.setParentUid(-1);
														mappinguid.setType(-1);
														mappinguid.setUid(-1);

														int parentuid = entry.get(TAG_PARENTUID).asInt();
														int uid = entry.get("UID").asInt();
														mappinguid.setParentUid(parentuid);
														mappinguid.setUid(uid);
														mappinguid.setType(type);
														siteusergroupmapping.add(mappinguid);
													}
												}
											}
										}
										else
										{
											// Unrecognised keys inside a site mapping are skipped
											// so the field loop stays on field names.
											parser.skipChildren();
										}
									}
									
									// Added once its END_OBJECT is reached; a site mapping with no
									// qualifying uids is still added.
									usergroupmapping.add(siteusergroupmapping);
								}
								while (skipNextEndArray2 && JsonToken.END_ARRAY != parser.nextToken());
							}
							else
							{
								// Keys in a mapping other than SiteUserGroupMapping are passed
								// over.
								parser.skipChildren();
							}
						}
						
						// Each mapping is added once its object closes, even when it holds no site
						// mappings.
						usergroupmappinglist.add(usergroupmapping);
					}
					while (skipNextEndArray && JsonToken.END_ARRAY != parser.nextToken());
				}
				else
				{
					parser.skipChildren();
				}
			}

			return usergroupmappinglist;
		}
		catch (IOException ex)
		{
			return null;
		}
		finally
		{
			if (parser != null)
			{
				try
				{
					parser.close();
				}
				catch (Exception ignore)
				{
				}
			}
		}
	}
	
	/**
	 * XML form of the mapping list: UserGroupMappingList holds UserGroupMapping elements, which
	 * hold SiteUserGroupMapping elements, whose UserGroupMappingUIDList children each describe one
	 * uid. A uid is kept only when its Type is 8. It returns null when no UserGroupMappingList
	 * start tag appears.
	 */
	static final UserGroupMappingList parseUserGroupMappingListXml(String xml) throws IOException, XmlPullParserException
	{
		final int USERGROUPMAPPINGLIST = 0;
		final int USERGROUPMAPPING = 1;
		final int SITEUSERGROUPMAPPING = 2;
		final int USERGROUPMAPPINGUIDLIST = 3;
		final int Default = -1;
		
		UserGroupMappingList usergroupmappinglist = null;
		UserGroupMapping usergroupmapping = null;
		SiteUserGroupMapping siteusergroupmapping = null;
		UserGroupMappingUid mappinguid = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();

  String TAG_USERGROUPMAPPINGLIST = "UserGroupMappingList";
		String TAG_USERGROUPMAPPING = "UserGroupMapping";
		String TAG_SITEUSERGROUPMAPPING = "SiteUserGroupMapping";
		String TAG_USERGROUPMAPPINGUIDLIST = "UserGroupMappingUIDList";
		String SITEUID = "SiteUID";
		String PARENTUID = "ParentUID";
		String UID = "UID";
		String Type = "Type";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			// The four levels each start a fresh object here and each set choice, so choice always
			// names the most recently opened level.
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_USERGROUPMAPPINGLIST.equals(currentTag) )
				{
					choice = USERGROUPMAPPINGLIST;
					usergroupmappinglist = new UserGroupMappingList();
				}
				
				if( TAG_USERGROUPMAPPING.equals(currentTag) )
				{
					choice = USERGROUPMAPPING;
					usergroupmapping = new UserGroupMapping();
				}
				
				if( TAG_SITEUSERGROUPMAPPING.equals(currentTag) )
				{
					choice = SITEUSERGROUPMAPPING;
					siteusergroupmapping = new SiteUserGroupMapping();
				}
				
				if( TAG_USERGROUPMAPPINGUIDLIST.equals(currentTag) )
				{
					choice = USERGROUPMAPPINGUIDLIST;
					// Each UserGroupMappingUIDList element is one uid record, so a new object
					// starts per element.
					mappinguid = new UserGroupMappingUid();
				}
				
				break;
			case XmlPullParser.TEXT:

				String value = parser.getText();
				
				// SiteUID and ParentUID are read only while choice is SITEUSERGROUPMAPPING, which
				// lasts until the first UserGroupMappingUIDList child opens; values placed after
				// such a child are ignored.
				if( choice == SITEUSERGROUPMAPPING && siteusergroupmapping != null )
				{
					if( SITEUID.equals(currentTag) )
					{
						siteusergroupmapping.setSiteUid(NumberParser.parseInt(value, -1));
					}
					else if( PARENTUID.equals(currentTag) )
					{
						siteusergroupmapping.setParentUid(NumberParser.parseInt(value, -1));
					}
				}
				else if( choice == USERGROUPMAPPINGUIDLIST && mappinguid != null )
				{
					if( PARENTUID.equals(currentTag) )
					{
						mappinguid.setParentUid(NumberParser.parseInt(value, -1));
					}
					else if( Type.equals(currentTag) )
					{
						mappinguid.setType(NumberParser.parseInt(value, -1));
					}
					else if( UID.equals(currentTag) )
					{
						mappinguid.setUid(NumberParser.parseInt(value, -1));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				// End tags attach each object to its parent, innermost first: uid to site mapping,
				// site mapping to mapping, mapping to list.
				if( TAG_SITEUSERGROUPMAPPING.equals(elementName) )
				{
					if( usergroupmapping != null )
					{
						usergroupmapping.add(siteusergroupmapping);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPINGUIDLIST.equals(elementName) )
				{
					// The Type test runs after all of the element's text has been read. For a uid
					// with Type 3 the test fails and the record is dropped.
					if( siteusergroupmapping != null &&
							mappinguid != null && mappinguid.getType() == 8 )
					{
						siteusergroupmapping.add(mappinguid);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPING.equals(elementName) )
				{
					if( usergroupmappinglist != null )
					{
						usergroupmappinglist.add(usergroupmapping);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPINGLIST.equals(elementName) )
				{
					choice = Default;
				}
					
				currentTag = "";
				
				break;
			default:break;
			}
			
			eventType = parser.next();
		}
		
		return usergroupmappinglist;
	}
	
	// Keeps every mapping UID regardless of its type; only ParentUID and UID are read.
	static final UserGroupMappingList parseUserGroupMappingListXmlAnyType(String xml) throws IOException, XmlPullParserException
	{
		final int USERGROUPMAPPINGLIST = 0;
		final int USERGROUPMAPPING = 1;
		final int SITEUSERGROUPMAPPING = 2;
		final int USERGROUPMAPPINGUIDLIST = 3;
		final int Default = -1;
		
		UserGroupMappingList usergroupmappinglist = null;
		UserGroupMapping usergroupmapping = null;
		SiteUserGroupMapping siteusergroupmapping = null;
		UserGroupMappingUid mappinguid = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();

		String TAG_USERGROUPMAPPINGLIST = "UserGroupMappingList";
		String TAG_USERGROUPMAPPING = "UserGroupMapping";
		String TAG_SITEUSERGROUPMAPPING = "SiteUserGroupMapping";
		String TAG_USERGROUPMAPPINGUIDLIST = "UserGroupMappingUIDList";
		String PARENTUID = "ParentUID";
		String UID = "UID";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_USERGROUPMAPPINGLIST.equals(currentTag) )
				{
					choice = USERGROUPMAPPINGLIST;
					usergroupmappinglist = new UserGroupMappingList();
				}
				
				if( TAG_USERGROUPMAPPING.equals(currentTag) )
				{
					choice = USERGROUPMAPPING;
					usergroupmapping = new UserGroupMapping();
				}
				
				if( TAG_SITEUSERGROUPMAPPING.equals(currentTag) )
				{
					choice = SITEUSERGROUPMAPPING;
					siteusergroupmapping = new SiteUserGroupMapping();
				}
				
				if( TAG_USERGROUPMAPPINGUIDLIST.equals(currentTag) )
				{
					choice = USERGROUPMAPPINGUIDLIST;
					mappinguid = new UserGroupMappingUid();
				}
				
				break;
			case XmlPullParser.TEXT:

				String value = parser.getText();
				
				// Only ParentUID and UID are collected, and only inside UserGroupMappingUIDList;
				// SiteUID and ParentUID of the site mapping are not read, so those fields keep
				// whatever the new object holds.
				if( choice == USERGROUPMAPPINGUIDLIST && mappinguid != null )
				{
					if( PARENTUID.equals(currentTag) )
					{
						mappinguid.setParentUid(NumberParser.parseInt(value, -1));
					}
					else if( UID.equals(currentTag) )
					{
						mappinguid.setUid(NumberParser.parseInt(value, -1));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				if( TAG_SITEUSERGROUPMAPPING.equals(elementName) )
				{
					if( usergroupmapping != null )
					{
						usergroupmapping.add(siteusergroupmapping);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPINGUIDLIST.equals(elementName) )
				{
					// Unlike the typed parser, there is no Type test, so every closed uid element
					// is attached.
					if( siteusergroupmapping != null && mappinguid != null )
					{
						siteusergroupmapping.add(mappinguid);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPING.equals(elementName) )
				{
					if( usergroupmappinglist != null )
					{
						usergroupmappinglist.add(usergroupmapping);
					}
					
					choice = Default;
				}
				else if( TAG_USERGROUPMAPPINGLIST.equals(elementName) )
				{
					choice = Default;
				}
					
				currentTag = "";
				
				break;
			default:break;
			}
			
			eventType = parser.next();
		}
		
		return usergroupmappinglist;
	}
	
	/**
	 * Builds a four-level LayoutList: LAYOUTLIST holds LAYOUTINFO, which holds LAYOUT entries,
	 * which hold LAYOUTCAM entries. Each object is attached to its parent at its own end tag. It
	 * returns null when no LAYOUTLIST start tag appears.
	 */
	static final LayoutList parseLayoutListXml(String xml) throws IOException, XmlPullParserException
	{
		final int LAYOUTLIST = 0;
		final int LAYOUTINFO = 1;
		final int LAYOUT = 2;
		final int LAYOUTCAM = 3;
		final int Default = -1;
		
		LayoutList layoutlist = null;
		LayoutInfo layoutinfo = null;
		Layout layout = null;
		LayoutCamera layoutcam = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();
		
  String TAG_LAYOUTLIST = "LAYOUTLIST";
		String TAG_LAYOUTINFO = "LAYOUTINFO";
		String TAG_LAYOUT = "LAYOUT";
		String TAG_LAYOUTCAM = "LAYOUTCAM";
		String TAG_UID = "UID";
		String TAG_Name = "Name";
		String TAG_PatternID = "PatternID";
		String TAG_ScreenMode = "ScreenMode";
		String TAG_Channel = "Channel";
		String TAG_CamUID = "CamUID";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_LAYOUTLIST.equals(currentTag) )
				{
					choice = LAYOUTLIST;
					layoutlist = new LayoutList();
				}

				if( TAG_LAYOUTINFO.equals(currentTag) )
				{
					choice = LAYOUTINFO;
					layoutinfo = new LayoutInfo();
				}
				
				if( TAG_LAYOUT.equals(currentTag) )
				{
					choice = LAYOUT;
					layout = new Layout();
				}
				
				if( TAG_LAYOUTCAM.equals(currentTag) )
				{
					choice = LAYOUTCAM;
					layoutcam = new LayoutCamera();
				}
				
				break;
			case XmlPullParser.TEXT:

				String value = parser.getText();
				
				// Layout fields are taken only while choice is LAYOUT, that is before the first
				// LAYOUTCAM inside it opens; fields after a camera are ignored.
				if( choice == LAYOUT && layout != null )
				{
					if( TAG_UID.equals(currentTag) )
					{
						layout.setUid(NumberParser.parseInt(value, -1));
					}
					else if( TAG_Name.equals(currentTag) )
					{
						layout.setName(value);
					}
					else if( TAG_PatternID.equals(currentTag) )
					{
						layout.setPatternId(NumberParser.parseInt(value, -1));
					}
					else if( TAG_ScreenMode.equals(currentTag) )
					{
						layout.setScreenMode(NumberParser.parseInt(value, -1));
					}
				}
				else if( choice == LAYOUTCAM && layoutcam != null )
				{
					if( TAG_Channel.equals(currentTag) )
					{
						layoutcam.setChannel(NumberParser.parseInt(value, -1));
					}
					else if( TAG_CamUID.equals(currentTag) )
					{
						layoutcam.setCamUid(NumberParser.parseInt(value, -1));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				// Closing order attaches innermost first: a camera goes into the current layout,
				// which goes into the current info, which goes into the list.
				if( TAG_LAYOUTCAM.equals(elementName) )
				{
					if( layout != null )
					{
						layout.add(layoutcam);
					}
					
					choice = Default;
				}
				else if( TAG_LAYOUT.equals(elementName) )
				{
					if( layoutinfo != null )
					{
						layoutinfo.add(layout);
					}
					
					choice = Default;
				}
				else if( TAG_LAYOUTINFO.equals(elementName) )
				{
					if( layoutlist != null )
					{
						layoutlist.add(layoutinfo);
					}
					
					choice = Default;
				}
				else if( TAG_LAYOUTLIST.equals(elementName) )
				{
					choice = Default;
				}
					
				// Cleared so that whitespace between elements matches no field tag.
				currentTag = "";
				
				break;
			default:break;
			}
			
			eventType = parser.next();
		}
		
		return layoutlist;
	}

	/**
	 * Parses a "Component" array into Components, each with UID and Address and optional
	 * AdditionalInfo key/value pairs for ports, WAN address and DDNS. Missing UID or Address, or a
	 * bad type, throws JSONException.
	 */
	static final ComponentList parseComponentListJson(String json) throws JSONException
	{
		JSONObject errorcheck;
		ComponentList componentList = null;

		String TAG_COMPONENTLIST = "Component";
		String TAG_UID = "UID";
		String TAG_ADDRESS = "Address";
		String TAG_ADDITIONALINFO = "AdditionalInfo";
		String TAG_ADDITIONALINFO_HTTPPORT = "http_port";
		String TAG_ADDITIONALINFO_RTSPPORT = "rtsp_port";
		String TAG_ADDITIONALINFO_WANADDRESS = "wan_address";
		String TAG_ADDITIONALINFO_DDNSENABLE = "ddns_enable";
		String TAG_ADDITIONALINFO_DDNSID = "ddns_id";
		String TAG_ADDITIONALINFO_DDNSSTATUS = "ddns_status";

		errorcheck = new JSONObject(json);
		
		if( errorcheck != null )
		{
			componentList = new ComponentList();
			
			JSONObject entry;
			JSONArray componentArray;
			JSONArray additionalInfo;
			JSONObject info;
			
			componentArray = errorcheck.getJSONArray(TAG_COMPONENTLIST);
			for (int i=0; i<componentArray.length(); i++)
			{
				entry = componentArray.getJSONObject(i);
				Component component = new Component();
				// These defaults remain when AdditionalInfo lacks the matching key; UID is
				// overwritten right after.
				component.setUid(-1);
				component.setHttpPort(-1);
				component.setRtspPort(-1);
				// 400 is the DDNS status kept when no ddns_status key is present.
				component.setDdnsStatus(400);
				
				component.setUid(entry.getInt(TAG_UID));
				component.setAddress(entry.getString(TAG_ADDRESS));
				
				// Every key is checked against all six names, and a repeated key keeps its last
				// value.
				if (entry.has(TAG_ADDITIONALINFO))
				{
					additionalInfo = entry.getJSONArray(TAG_ADDITIONALINFO);
					for (int j=0; j<additionalInfo.length(); j++)
					{
						info = additionalInfo.getJSONObject(j);
						String Key = info.getString("Key");
						
						if (Key.equals(TAG_ADDITIONALINFO_HTTPPORT))
						{
							component.setHttpPort(info.getInt("Value"));
						}
						if (Key.equals(TAG_ADDITIONALINFO_RTSPPORT))
						{
							component.setRtspPort(info.getInt("Value"));
						}
						if (Key.equals(TAG_ADDITIONALINFO_WANADDRESS))
						{
							component.setWanAddress(info.getString("Value"));
						}
						if (Key.equals(TAG_ADDITIONALINFO_DDNSENABLE))
						{
							// DDNS is enabled only when the value is exactly 1.
							component.setDdnsEnabled(info.getInt("Value")==1);
						}
						if (Key.equals(TAG_ADDITIONALINFO_DDNSID))
						{
							component.setDdnsId(info.getString("Value"));
						}
						if (Key.equals(TAG_ADDITIONALINFO_DDNSSTATUS))
						{
							component.setDdnsStatus(info.getInt("Value"));
						}
					}
				}
				
				componentList.add(component);
			}
		}
		
		return componentList;
	}

	/**
	 * Builds a PresetList from PRESETLIST/PRESET elements, reading CameraUID, Index and Name into
	 * each preset. It returns null when no PRESETLIST start tag appears.
	 */
	static final PresetList parsePresetListXml(String xml) throws IOException, XmlPullParserException
	{
		final int PRESETLIST = 0;
		final int PRESET = 1;
		final int Default = -1;
		
		PresetList presetlist = null;
		Preset preset = null;
		
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		int eventType = parser.getEventType();

  String TAG_PRESETLIST = "PRESETLIST";
		String TAG_PRESET = "PRESET";
		String TAG_CAMERAUID = "CameraUID";
		String TAG_INDEX = "Index";
		String TAG_NAME = "Name";
		
		String currentTag = "";
		int choice = Default;

		while( eventType != XmlPullParser.END_DOCUMENT )
		{
			switch( eventType )
			{
			case XmlPullParser.START_TAG:
				currentTag = parser.getName();
				
				if( TAG_PRESETLIST.equals(currentTag) )
				{
					choice = PRESETLIST;
					presetlist = new PresetList();
				}

				if( TAG_PRESET.equals(currentTag) )
				{
					choice = PRESET;
					preset = new Preset();
				}
				
				break;
			case XmlPullParser.TEXT:

				String value = parser.getText();

				// Fields are read only inside a PRESET element; text directly inside PRESETLIST is
				// ignored.
				if( choice == PRESET && preset != null )
				{
					if( TAG_CAMERAUID.equals(currentTag) )
					{
						preset.setCameraUid(NumberParser.parseInt(value, -1));
					}
					else if( TAG_INDEX.equals(currentTag) )
					{
						preset.setIndex(NumberParser.parseInt(value, -1));
					}
					else if( TAG_NAME.equals(currentTag) )
					{
						preset.setName(value);
					}
				}
				
				break;
			case XmlPullParser.END_TAG:

				String elementName = parser.getName();
				
				// The preset is added only at its end tag, once all three fields have had a chance
				// to be set.
				if( TAG_PRESET.equals(elementName) )
				{
					if( presetlist != null )
					{
						presetlist.add(preset);
					}
					
					choice = Default;
				}
				else if( TAG_PRESETLIST.equals(elementName) )
				{
					choice = Default;
				}
					
				currentTag = "";
				
				break;
			default:break;
			}
			
			eventType = parser.next();
		}
		
		// Holds presets in document order, since each was added at its closing tag.
		return presetlist;
	}
}
