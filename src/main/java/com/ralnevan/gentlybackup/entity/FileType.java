/*
 * Four kinds of content, used by Category, TransferReady and ReceivedDownloadBean to tag their
 * data.
 */
package com.ralnevan.gentlybackup.entity;

public enum FileType {

    music,
    album,
    video,
    apk

}
