/*
 * Binds a list of Song rows to inflated views that show title, artist and album art, and turns
 * taps and long presses on those rows into actions. A tap opens AlbumLayout with the tapped song.
 * A long press opens an options dialog that first gathers into shareSongs every MediaStore music
 * track whose album name matches the row's title. Those tracks are then either sent together
 * through a share chooser or added to a MediaStore playlist that is picked from, or created in, a
 * further dialog. Row positions travel as view tags, and the playlist picker relies on the
 * playlist and playlistString lists being filled in the same order.
 */
package com.ElreRa;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
	//song list and layout
	public static final String TAG = "SongAdapter";
	/**
	 * Backing rows: getCount returns the size of this list, and getView, songPicked and
	 * getAlbumList index into it by position.
	 */
	private ArrayList<Song> songs;
	private LayoutInflater songInf;
	/**
	 * Intent extra key under which songPicked passes the tapped Song to AlbumLayout.
	 */
	private static final String CURR_SONG ="currSong";
	/**
	 * Each getView call overwrites this, so it holds the row bound last, not the row the user
	 * touched.
	 */
	public Song currSong;
	public long albumid;
	/**
	 * Every dialog, content resolver query and activity start in this adapter goes through this
	 * context.
	 */
	Context context;
	protected Uri albumuri;
	protected   String messageString ;
	/**
	 * Names shown in the playlist picker; entry i names the same playlist as entry i of playlist,
	 * which AddToPlaylist relies on to map the tapped item back to an ID.
	 */
	protected   ArrayList<String> playlistString = new ArrayList<String>();
	protected ArrayList<Playlist> playlist;
	/**
	 * Tracks of the long-pressed row's album; getAlbumList rebuilds it before either dialog action
	 * uses it.
	 */
	protected  ArrayList<Song> shareSongs;
	/**
	 * Set to 1 by AddToPlaylist when the current track is already a member, and reset to 0 after
	 * each check and on every getView call.
	 */
	protected int key= 0;
	/**
	 * Order matters: showdialog treats index 0 as share and index 1 as add to playlist.
	 */
	final CharSequence[] items = {"Share Album", "Add to Playlist"};

	//initialize the adapter
	public AlbumAdapter(Context c, ArrayList<Song> theSongs){
	songs=theSongs;
	songInf=LayoutInflater.from(c);
	context = c;
	}

	@Override
	public int getCount() {
	return songs.size();
	}

	@Override
	public Object getItem(int arg0) {
	return null;
	}

	@Override
	public long getItemId(int arg0) {
	return 0;
	}

	//map to song and artist layout
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; convertView is ignored.
		LinearLayout songLay = (LinearLayout)songInf.inflate
	      (R.layout.song, parent, false);
	    //get title and artist views
	    TextView songView = (TextView)songLay.findViewById(R.id.song_title);
	    TextView artistView = (TextView)songLay.findViewById(R.id.song_artist);
	    ImageView albumart = (ImageView) songLay.findViewById(R.id.albumArt);
	    //get song using position
	    key = 0;
	    currSong = songs.get(position);
	    //get title and artist strings
	    songView.setText(currSong.getTitle());
	    String artist = "<unknown>";
	    // MediaStore reports a missing artist as the literal "<unknown>", which is shown here as
	    // "Unknown".
	    if (currSong.getArtist().equals(artist)){
	    	artistView.setText("Unknown");
	    }else
	    	artistView.setText(currSong.getArtist());
	    
		final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri uri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());
		 albumuri = ContentUris.withAppendedId(sArtworkUri, currSong.getAlbumID());

		Picasso.with(context)
		    .load(uri)
		    .error(context.getResources().getDrawable(R.drawable.head))
		    .into(albumart );
	    
	    //set position as tag
	    songLay.setTag(position);
	    // Both listeners depend on the position tag set above, which songPicked and getAlbumList
	    // parse back to find the Song.
	    songLay.setOnClickListener(this);
	    songLay.setOnLongClickListener(this);

	    return songLay;
	}
	
	
	@Override
	public void onClick(View v) {
		songPicked(v);
	}

	/**
	 * Passing the Song as an Intent extra requires Song to be Serializable or Parcelable.
	 */
	public void songPicked(View view){
		Intent intent = new Intent(context, AlbumLayout.class);

		//the view's tag holds the song's position in the list
		Song song = songs.get(Integer.parseInt(view.getTag().toString()));
		intent.putExtra(CURR_SONG, song);
		context.startActivity(intent);
		
	
	}
	
	
	public void getAlbumList(View view){
		
		// A new list on each call keeps tracks from an earlier long press from carrying over.
		shareSongs = new ArrayList<Song>(); 
	
		Song song = songs.get(Integer.parseInt(view.getTag().toString()));

	    
        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Limits the scan to entries flagged as music; the album filter is applied row by row
        // below.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // The row's title is compared against each track's ALBUM column.
        String album = song.getTitle();
    
	    
        Cursor musicCursor = musicResolver.query(musicUri, null, selection, null, null);
        if(musicCursor!=null && musicCursor.moveToFirst()){
	        //get columns
	        int titleColumn = musicCursor.getColumnIndex
	            (android.provider.MediaStore.Audio.Media.TITLE);
	        int idColumn = musicCursor.getColumnIndex
	            (android.provider.MediaStore.Audio.Media._ID);
	        int artistColumn = musicCursor.getColumnIndex
	            (android.provider.MediaStore.Audio.Media.ARTIST);
	        int albumId = musicCursor.getColumnIndex
	                (android.provider.MediaStore.Audio.Media.ALBUM_ID);
	        int pathColumn = musicCursor.getColumnIndex
	        	    (android.provider.MediaStore.Audio.Media.DATA);
	        int albumkey = musicCursor.getColumnIndex
		        	(android.provider.MediaStore.Audio.Media.ALBUM);
	      
	        //add songs of the same album to list
	        do {
	          long thisId = musicCursor.getLong(idColumn);
	          String thisTitle = musicCursor.getString(titleColumn);
	          String thisArtist = musicCursor.getString(artistColumn);
	          long thisalbumId = musicCursor.getLong(albumId);
	          String thisPath = musicCursor.getString(pathColumn);
	          String AlbumKey = musicCursor.getString(albumkey);
	          // The match is exact and case-sensitive; tracks from different albums that share a
	          // name are all included.
	          if(AlbumKey.equals(album)){
	        	  shareSongs.add(new Song(thisId, thisTitle, thisArtist, thisalbumId, thisPath, AlbumKey));
	          }
	        }
	     
	        while (musicCursor.moveToNext());
	        
	      }
		musicCursor.close();
	}
	
	public void showdialog(final View v) {
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this.context );
	    builder.setTitle("Options");	 
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	            
	            if (item == 0) {
	            	ArrayList<Uri> uri = new ArrayList<Uri>();
	            	getAlbumList(v);
	            	int length =  shareSongs.size();
	        	
	        		Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
	        		share.setType("audio/*");
	        		for (int i = 0; i < length; i++) { 
	        		    Uri tempUri = Uri.parse("file:///" +  shareSongs.get(i).getPath());
	        		    uri.add(tempUri);
	        		}	
	        		share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
	        			
	        		context.startActivity(Intent.createChooser(share, "Share via"));
	            	
	            
	            }
	            if (item == 1) {
	            	// getAlbumList must run before PlaylistDialog so that shareSongs holds the
	            	// tracks AddToPlaylist will insert.
	            	getAlbumList(v);
	            	
	            	PlaylistDialog();
	            }
	        }
	    });
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	
	
	
	
	@SuppressWarnings("deprecation")
	protected void PlaylistDialog(){
		
		// This list must exist before GatherPlaylist appends to it, and recreating it here keeps
		// it aligned with playlistString, which GatherPlaylist clears.
		playlist = new ArrayList<Playlist>();	
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context );
	    builder.setTitle("Select Playlist");	 
	    GatherPlaylist();
	    CharSequence[] chars = playlistString.toArray(new CharSequence[playlistString.size()]);
	    
	    // which is an index into chars, and therefore into playlist.
	    builder.setItems(chars, new DialogInterface.OnClickListener() {
	        
	        public void onClick(DialogInterface dialog, int which) {
	            
	        	AddToPlaylist(which);
	        }
	    });
    
	    // Add New leads through NewPlaylist to CreatePlaylist with the typed name.
	    builder.setPositiveButton("Add New",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog,int which) {  
	        	
	            
	            NewPlaylist();
	         
	        }
	    });

	    AlertDialog alert = builder.create();
	    alert.show();
	}


	
	protected void NewPlaylist(){
	
	    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);  
	    builder.setTitle("Enter Name");  
        final EditText edittext = new EditText(this.context);
        builder.setView(edittext);  


        
	    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                messageString = edittext.getText().toString();
              
                CreatePlaylist(messageString);
      
            }
        });

	    AlertDialog alert = builder.create();
	    alert.show();

	}
	
	/**
	 * Looks up an existing playlist by name, ignoring case; a playlistId of 0 means no match was
	 * found.
	 */
	protected void CreatePlaylist (String pName){
	   
	    ContentResolver resolver = context.getContentResolver();
        Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        long playlistId = 0;
        
        Log.d(TAG, "Checking for existing playlist for " + pName);
        
        Cursor c = resolver.query(playlists, 
        			null, null, null, null);
        c.moveToFirst();
        
        if(c!=null && c.moveToFirst()){
	        do {
	        		String plName = c.getString(
	                    c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
	               		
	                
	                // For example, "Rock" matches an existing playlist named "rock".
	                if (plName.equalsIgnoreCase(pName)) {
	                    playlistId = c.getLong(
	                            c.getColumnIndex(MediaStore.Audio.Playlists._ID));
	                         break;
	                }
	            } while (c.moveToNext());
        }
        
        c.close();
        // A one-element array lets the anonymous listener below write a value that the enclosing
        // method can read.
        final int[] remove = new int[1]; 
        remove[0] = 0;
       
        if (playlistId != 0) {
            
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistId);
            Log.d(TAG, "REMOVING Existing Playlist: " + playlistId);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);  
            builder.setTitle("Warning");
            builder.setMessage("A Playlist already exists with the same name. Creating a new one will delete the existing one. Are you sure you want to continue?");
            // show() does not block, so Yes runs later: it deletes the old playlist and calls
            // CreatePlaylist again, where the lookup no longer finds the name and the insert
            // branch runs.
            builder.setPositiveButton("Yes" , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	remove[0] =1;
                	resolver.delete(deleteUri, null, null);
                	CreatePlaylist(pName);
                	}           
            });

            // No leaves the existing playlist untouched.
            builder.setNegativeButton("No" , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	
            }
        });

    AlertDialog alert = builder.create();
    alert.show(); 

                if ((remove[0]) == 1) {
                    resolver.delete(deleteUri, null, null);
                }
            }
        
       
        if ((remove[0] == 1) || (playlistId == 0)) {
        	
                Log.d(TAG, "CREATING PLAYLIST: " + pName);
                // Inserts a playlist row with the given name; resolver.insert returns the URI of
                // the new row.
                ContentValues v = new ContentValues();
                v.put(MediaStore.Audio.Playlists.NAME, pName);
                // DATE_MODIFIED is in seconds.
                v.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                Uri newpl = resolver.insert(playlists, v);
                Log.d(TAG, "Added PlayLIst: " + newpl);
           } 
        	remove[0] = 0;
        }

	/**
	 * Lists every MediaStore playlist, appending its ID and name to playlist and its name to
	 * playlistString in the same cursor order.
	 */
	protected void GatherPlaylist(){
	
		playlistString.clear();
	
		ContentResolver resolver = context.getContentResolver();
		Uri playlists = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		
		Cursor c = resolver.query(playlists, 
				    null, null, null, null);
		c.moveToFirst();
		
		if(c!=null && c.moveToFirst()){
			    do {
			            String plName = c.getString(
			                c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
			            long playlistId = c.getLong(
			                c.getColumnIndex(MediaStore.Audio.Playlists._ID));
			            playlist.add(new Playlist(playlistId, plName));
			            playlistString.add(plName);
			    } while (c.moveToNext());
		}		
		c.close();
	}
	
	
	/**
	 * For each track in shareSongs, re-queries the members of the chosen playlist, skips the track
	 * if its audio ID is already a member, and otherwise inserts it.
	 */
	protected String AddToPlaylist(int pos){
		
		// Each song inserted goes after the members the playlist holds when it is checked.
		int order = 1;
		ContentValues values = new ContentValues();
		for(int i =0; i < shareSongs.size(); i++) {
		
			long ID = playlist.get(pos).getPID();

			//skip songs already in the playlist
			Uri mediaContentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", ID);
	    	Cursor mediaCursor = context.getContentResolver().query(mediaContentUri,null, null, null, null); 
	    	
			if(mediaCursor!=null && mediaCursor.moveToFirst()){
				do{        
					long id = mediaCursor.getLong(mediaCursor.getColumnIndex( MediaStore.Audio.Playlists.Members.AUDIO_ID));
					if (id == (shareSongs.get(i).getID())){
						key = 1;
					}	
				}while(mediaCursor.moveToNext());
			}
			// Worked example: a playlist with 3 members gives PLAY_ORDER 4; the next track's
			// re-query then sees 4 members, so it gets 5.
			order = mediaCursor.getCount() + 1;
			mediaCursor.close();

			if (key == 1){
				key = 0;
			}else{
				// values is reused across tracks, but both keys are overwritten before each
				// insert.
				values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
				values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID,shareSongs.get(i).getID());
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				playlist.get(pos).getPID());
	    	
				ContentResolver resolver = context.getContentResolver();
				resolver.insert(uri, values);
				// Notifies observers of the media provider root so that views watching playlist
				// contents refresh.
				resolver.notifyChange(Uri.parse("content://media"), null);
			}	
			
		}
			
		return null;

	}

	@Override
	public boolean onLongClick(View v) {
		showdialog(v);
		// Returning true consumes the long press, so releasing it delivers no onClick.
		return true;
	}



	}
