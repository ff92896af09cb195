// Stand-in for the video-call SDK's V2_2 record callback interface.
package com.galnefen.connectevent.api;

public interface IRecordGalnefenConnCB_V2_2 {
    void OnTakePicture(int status, int fileType, String fileName);
    void OnRecord(int status, int fileType, String fileName);
}
