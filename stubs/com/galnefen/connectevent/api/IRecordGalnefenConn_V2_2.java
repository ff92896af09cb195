// Stand-in for the video-call SDK's V2_2 record connection (the app keeps it, calls none of its members).
package com.galnefen.connectevent.api;

public interface IRecordGalnefenConn_V2_2 {
}
