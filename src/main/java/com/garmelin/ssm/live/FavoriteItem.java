package com.garmelin.ssm.live;

/**
 * One favorite. rowId is the key used to update its memo, save its order and delete it.
 */
public class FavoriteItem {

    public byte image[];    //썸네일 이미지
    public int sortIndex;
    public String comment;    //즐겨찾기 명
    public int rowId;         //Row Id
    public int cameraUids[];

    public FavoriteItem()
    {
    }
}
