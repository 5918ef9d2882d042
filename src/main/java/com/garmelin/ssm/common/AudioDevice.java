/*
 * Plays raw PCM through an Android AudioTrack in stream mode. open sizes the track to the
 * platform's minimum buffer, write feeds chunks and starts playback once that buffer would
 * overfill, and stop releases the track and resets the counters so a later open starts fresh.
 * open, or the three-argument constructor, must run before write; otherwise the null track throws
 * inside write's try block and only log lines result.
 */
package com.garmelin.ssm.common;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioDevice{
private AudioTrack audioTrack = null;
private int bytesWritten = 0;
private int minBufferSize = 0;
private boolean playing = false;

public AudioDevice(){
}

public AudioDevice(int sampleRate, int channelConfig, int audioFormat){		
	  open(sampleRate,channelConfig,audioFormat);	  
}
  
public void stop(){	
		Log.d("AudioDevice", "[stop] Audio Stopping..");
		// A second stop only logs, because the track is already null.
		if (audioTrack != null) {
		// Flushing before stop discards queued audio instead of playing it out.
		audioTrack.pause();
		audioTrack.flush();
		audioTrack.stop();
		audioTrack.release();
		audioTrack = null;		  
		bytesWritten = 0;
		minBufferSize = 0;
		playing = false;}
		
		Log.d("AudioDevice", "[stop] Audio Stopped");
}

public void open(int sampleRate, int channelConfig, int audioFormat){
		  minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);		  		 		  
		  audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
}
  
public void write(byte[] audioData) {
		  try{
		  if(audioData==null)
			  Log.e("AudioDevice", "[write] audioData is null. return.");		  		 
		  else{			 
			 // playback starts before a chunk that would overfill the minimum buffer, since a
			 // blocking write waits for space that only a playing track frees
			 if (!playing && bytesWritten + audioData.length > minBufferSize){ 
			  // With a 4096-byte minimum and 1024-byte chunks, the first four chunks only fill the
			  // buffer, and play starts just before the fifth is written.
			  playing = true;			
			  audioTrack.play(); }						
		  	  							
			  int bytesToWrite = audioData.length;
			  // A short count is logged as lost bytes; only positive counts add to bytesWritten,
			  // and negative codes are logged by name.
			  int retCode = audioTrack.write(audioData, 0, bytesToWrite);
			  if(retCode != bytesToWrite)
				  Log.w("AudioDevice", "[write] Loss Bytes = " + (bytesToWrite - retCode));  
							 
			  if (retCode > 0)				  
				    bytesWritten += retCode;
			  
			  else{
			  switch (retCode) {
			    case AudioTrack.ERROR_INVALID_OPERATION:
			    	Log.e("AudioDevice", "[write] Error : AudioTrack.ERROR_INVALID_OPERATION"); 		    	
			     break;
			    case AudioTrack.ERROR_BAD_VALUE:
			    	Log.e("AudioDevice", "[write] Error : AudioTrack.ERROR_BAD_VALUE"); 
			      break;
			    default:			      	
			    	Log.e("AudioDevice", "[write] Error : "+retCode); 
			      break;}}				
			}}
		  catch(Exception e){
			  Log.e("AudioDevice", "[write] Exception");
			  Log.e("AudioDevice", Log.getStackTraceString(e));
		  }
}
}
