/*
 * Starts PlayScreen from PlayScreen's static context and passes, as the currSong extra, the song
 * read from PlayScreen.currsong when this object was constructed.
 */
package com.ElreRa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationRedirect {
    Context context;
    Song song = PlayScreen.currsong;

    public void onCreate() {
        context = PlayScreen.context;
        Intent intent = new Intent(context, PlayScreen.class);
        intent.putExtra("currSong", song);
        Bundle b = new Bundle();
        b.putParcelableArrayList("categories",PlayScreen.songList);
        context.startActivity(intent); //redirect back to PlayScreen
    }
}
