/*
 * Signs the player in and out of Google Play Games through a GoogleApiClient and, once connected,
 * pushes stored achievements and leaderboard scores. The client is built by loadMyData and parked
 * in a retained fragment tagged "data", so a recreated activity reuses it and registers itself for
 * its callbacks, while onDestroy unregisters the old activity and hands the client back.
 * Connecting starts from the sign-in button or onSignInSucceeded. onConnected switches to the
 * signed-in layout and reads SharedPreferences "datIP" to build the Achievement data.
 * onConnectionFailed may start a sign-in resolution whose result returns through onActivityResult
 * with RC_SIGN_IN.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.example.games.basegameutils.GBaseGameActivity;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

public class SignIOActivity extends GBaseGameActivity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code handed to resolveConnectionFailure; onActivityResult matches it to finish the
	 * sign-in resolution.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Results with this code are not handled in onActivityResult.
	 */
	private static final int RC_UNUSED = 5001;//request code for the achievement and leaderboard panels
	private GoogleApiClient mGoogleApiClient;//local for googleapi
	/**
	 * True while a resolution started in onConnectionFailed is pending, so further failures in
	 * that time neither start a second one nor reset the layout. It is cleared in onActivityResult
	 * for RC_SIGN_IN, or when no resolution could start.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Set by the sign-in button so the next connection failure is resolved; cleared on sign-out,
	 * on back and once used.
	 */
	private boolean mSignInClicked = false;
	/**
	 * Lets the first connection failure start a resolution even without a click; set false after
	 * that first use.
	 */
	private boolean mAutoStartSignInFlow = true;
	/**
	 * Set by the back key; onDestroy then skips storing the client in the fragment.
	 */
	private boolean exitByBack = false;

	private RetainedFragment dataFragment;
	/**
	 * Assigned in onConnected; pushAccomplishments reads scores from it, so that method depends on
	 * a connection having happened.
	 */
	private SharedPreferences achieve;
	
	/**
	 * Built in onConnected from stored strings; null before the first connection.
	 */
	Achievement ach;//local for achievement data
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_io);
		// find the retained fragment on activity restarts
		FragmentManager fm = getSupportFragmentManager();
		// Null on first launch; after a configuration change, the retained instance comes back
		// under the same tag.
		dataFragment = (RetainedFragment) fm.findFragmentByTag("data");
		if(dataFragment==null){
			// add the fragment
			dataFragment = new RetainedFragment();
			// setData writes straight to the fragment object, so the client is stored even though
			// the commit runs later. loadMyData also sets mGoogleApiClient, which stays
			// unconnected until a sign-in click or onSignInSucceeded.
			fm.beginTransaction().add(dataFragment, "data").commit();
			dataFragment.setData(loadMyData());
		}
		else{
			mGoogleApiClient=dataFragment.getData();
			// The kept client now reports to this activity (the destroyed one let go of it).
			mGoogleApiClient.registerConnectionCallbacks(this);
			mGoogleApiClient.registerConnectionFailedListener(this);
		}

		findViewById(R.id.sign_out).setOnClickListener( new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	// Sign-out acts only on a connected client; otherwise the click does nothing.
		    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
		            mSignInClicked = false;
		            Games.signOut(mGoogleApiClient);
		            if (mGoogleApiClient.isConnected()) {
		                mGoogleApiClient.disconnect();
		            }
				    findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
				    findViewById(R.id.buttonachievement).setVisibility(View.GONE);
				    findViewById(R.id.buttonleaderboards).setVisibility(View.GONE);
				    findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
				    
				    // Finishing leaves exitByBack false, so onDestroy still unregisters this
				    // activity and stores the disconnected client in the fragment.
				    finish();
		        }
			}
		} );
		  findViewById( R.id.sign_in_button ).setOnClickListener( new View.OnClickListener() {
			    @Override
				public void onClick(View v) {
			    	mSignInClicked = true;
			    	// find the retained fragment on activity restarts
					FragmentManager fm = getSupportFragmentManager();
					// Looks the fragment up again rather than relying on dataFragment. It takes
					// the stored client when the fragment exists, or builds and stores a new one.
					dataFragment = (RetainedFragment) fm.findFragmentByTag("data");
					if (dataFragment != null) {
						// load data from the fragment instance
						mGoogleApiClient=dataFragment.getData();
					} else {
						// add the fragment
						dataFragment = new RetainedFragment();
						fm.beginTransaction().add(dataFragment, "data").commit();
						dataFragment.setData(loadMyData());
					}
					if(mGoogleApiClient!=null){
						// Results arrive later in onConnected, or in onConnectionFailed, which can
						// start a resolution because mSignInClicked is now true.
						mGoogleApiClient.connect();
					}
				}
			} );
		  
		findViewById(R.id.buttonachievement).setOnClickListener( new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
				onShowAchievementsRequested();
			}
		} );
		  
		findViewById(R.id.buttonleaderboards).setOnClickListener( new View.OnClickListener() {
		    @Override
			public void onClick(View v) {
				onShowLeaderboardsRequested();
			}
		} );
		
		// The test is whether a client object exists, not whether it is connected. loadMyData
		// returns a built client, so on first launch the signed-in layout shows until a connection
		// callback switches it.
		if(mGoogleApiClient!=null){
			findViewById( R.id.buttonachievement ).setVisibility( View.VISIBLE );
		    findViewById( R.id.buttonleaderboards ).setVisibility( View.VISIBLE );
		    findViewById( R.id.sign_out_bar ).setVisibility( View.VISIBLE );
		    findViewById( R.id.sign_in_bar ).setVisibility( View.GONE );
		}
		else{
			findViewById( R.id.buttonachievement ).setVisibility( View.GONE );
			findViewById( R.id.buttonleaderboards ).setVisibility( View.GONE );
			findViewById( R.id.sign_out_bar ).setVisibility( View.GONE );
			findViewById( R.id.sign_in_bar ).setVisibility( View.VISIBLE );
		}
	}
	
	@Override
	public boolean onKeyDown( int pKeyCode, KeyEvent pEvent ) {
		boolean result = true;
	
		// Back signs out through Games only when isSignedIn reports so, then disconnects a
		// connected client and finishes. The event is consumed by returning true.
		if ( pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN ) {
			// Marks this exit so onDestroy does not keep the client for a later activity.
			exitByBack = true;
	    	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	            mSignInClicked = false;
	            if (isSignedIn()) {
	            	Games.signOut(mGoogleApiClient);
	            }
	            if (mGoogleApiClient.isConnected()) {
	                mGoogleApiClient.disconnect();
	            }
	        }
		    finish();
		} else {
			// send all other keyevents to SuperClass
			result = super.onKeyDown( pKeyCode, pEvent );
		}
		return result;
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		// Hands the client back to the retained fragment, so the recreated activity finds it in
		// onCreate, and stops it from reporting to this destroyed activity.
		if(!exitByBack){
			mGoogleApiClient.unregisterConnectionCallbacks(this);
			mGoogleApiClient.unregisterConnectionFailedListener(this);
			dataFragment.setData(collectMyLoadedData());
		}
    }
    @Override
    public void onPause(){
      super.onPause(); 
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sign_io, menu);
		return true;
	}

@Override
   public void onSignInSucceeded() {
		// Base-class callback; connects the client held here, and the result arrives in
		// onConnected or onConnectionFailed.
		if(mGoogleApiClient!=null){
			mGoogleApiClient.connect();
		}
	}

    public void onShowAchievementsRequested() {
        // signedIn checks this activity's own client for a connection, rather than using the base
        // class's isSignedIn.
        if (signedIn()) {
        	startActivityForResult(Games.Achievements.getAchievementsIntent( mGoogleApiClient ), RC_UNUSED);
         } else {
        	showAlert( getString( R.string.sign_into_achievements ) );
         }
    }

    public void onShowLeaderboardsRequested() {
        if ( signedIn() ) {
        	startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent( mGoogleApiClient ), RC_UNUSED);
        } else {
        	showAlert( getString( R.string.sign_into_leaderboards ) );
        }
    }

    
    
    /**
     * Needs ach and achieve set by onConnected. Each of the seven flags, indices 0 to 6, unlocks
     * the achievement whose id is held in the matching string resource. Unlocks run only when
     * haveAchievement is true, while the two scores are read whenever isSignedIn holds.
     */
    void pushAccomplishments() {

	    if ( isSignedIn() ) {

	      // check for achievements

		  if ( ach.haveAchievement() ) {

	        // Check if each condition is met; if so, unlock the corresponding
	        // achievement.
	        if ( ach.getAchievement( 0 ) )
	        {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.infinite ) );
	        }    

	        if ( ach.getAchievement( 1 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.key_owner ) );
	        }

	        if ( ach.getAchievement( 2 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.key_holder ) );
		    }

	        if ( ach.getAchievement( 3 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.key_master ) );
	        } 

	        if ( ach.getAchievement( 4 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.four_lives ) );
	        }

	        if ( ach.getAchievement( 5 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.five_lives ) );
	        }
	        
	        if ( ach.getAchievement( 6 ) ) {
	        	Games.Achievements.unlock( mGoogleApiClient, getString( R.string.six_lives ) );
		        }
		  }

	        // leaderboard scores
	    	int score = ach.extDecryptToInt( achieve.getString( "mVolumeMinus", "nothing" ) );
	    	if ( score>=0 ){
	    		Games.Leaderboards.submitScore( mGoogleApiClient, getString( R.string.completed_level ), score );
	    	}
	    	
	    	score = ach.extDecryptToInt( achieve.getString( "mVolumePlus", "nothing" ) );
		    if ( score>=0 ){
		    	Games.Leaderboards.submitScore( mGoogleApiClient, getString( R.string.overall_score ), score );
	        }
		}

	}
    
  @Override
    public void onSignInFailed() {
	  // Base-class callback; restores the signed-out layout so the sign-in button can be used
	  // again.
	  findViewById( R.id.sign_out_bar ).setVisibility( View.GONE );
	  findViewById( R.id.buttonachievement ).setVisibility( View.GONE );
	  findViewById( R.id.buttonleaderboards ).setVisibility( View.GONE );
	  findViewById( R.id.sign_in_bar ).setVisibility( View.VISIBLE );
  }
  
  @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
			  
	   super.onActivityResult(requestCode, resultCode, data);

	  // Only the sign-in resolution is handled here: both flags are cleared, RESULT_OK reconnects,
	  // a cancel is silent, and any other code shows an error dialog through BaseGameUtils.
	  if ( requestCode == RC_SIGN_IN ) {
		  mSignInClicked = false;
		  mResolvingConnectionFailure = false;
		  if ( resultCode == RESULT_OK ) {
		    mGoogleApiClient.connect();
		  } else if ( resultCode != RESULT_CANCELED ) {
		    BaseGameUtils.showActivityResultError(this,requestCode,resultCode, R.string.signin_failure, R.string.signin_other_error);
		  }
		}
	}
  
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
	  if ( !mResolvingConnectionFailure ) {
		    // A resolution starts only after a click or on the first automatic attempt. Both
		    // triggers are used up here, so a repeated failure does not start another.
		    if ( mSignInClicked || mAutoStartSignInFlow ) {
		      mAutoStartSignInFlow = false;
		      mSignInClicked = false;
		      mResolvingConnectionFailure = true;
		      if ( !BaseGameUtils.resolveConnectionFailure(this, 
		        mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.gamehelper_sign_in_failed) ) ) {
		        // No resolution could be started, so the flag is cleared again and a later click
		        // can retry.
		        mResolvingConnectionFailure = false;
		      }
		    }
			// The layout reset sits inside the guard, so while a resolution is pending the bars
			// are left as they are.
			findViewById( R.id.sign_out_bar ).setVisibility( View.GONE );
			findViewById( R.id.buttonachievement ).setVisibility( View.GONE );
			findViewById( R.id.buttonleaderboards ).setVisibility( View.GONE );
			findViewById( R.id.sign_in_bar ).setVisibility( View.VISIBLE );
		}
  }

  @Override
  public void onConnected(Bundle connectionHint) {
	  findViewById( R.id.sign_out_bar ).setVisibility( View.VISIBLE );
	  findViewById( R.id.buttonachievement ).setVisibility( View.VISIBLE );
	  findViewById( R.id.buttonleaderboards ).setVisibility( View.VISIBLE );
	  findViewById( R.id.sign_in_bar ).setVisibility( View.GONE );
      Player p = Games.Players.getCurrentPlayer( mGoogleApiClient );
      if ( p != null ) {
    	  p.getDisplayName();
      }
	  // Mode 0 is Context.MODE_PRIVATE. The keys "achievement" and "AccPoints" feed the
	  // Achievement constructor, the latter Base64-decoded with default flags.
	  achieve = getSharedPreferences( "datIP", 0 );
		try {
			// Both checked exceptions from the constructor are caught without handling, leaving
			// ach as it was before this call.
			ach = new Achievement( achieve.getString( "achievement", "nothing"), this, Base64.decode(  achieve.getString( "AccPoints", "" ), 0 ) );
		  } catch (NoSuchAlgorithmException e) {
		  } catch (InvalidKeySpecException e) {
		  }
			// pushAccomplishments is called only when haveAchievement is true, so the leaderboard
			// scores are also submitted only in that case.
			if ( ach.haveAchievement() ) {
				pushAccomplishments();
			}
	  }

  @Override
  public void onConnectionSuspended(int cause) {
	  // Reconnects at once after any suspension, whatever the cause code.
	  mGoogleApiClient.connect();
	}

	/**
	 * setRetainInstance(true) keeps this fragment object across configuration changes, so its data
	 * field carries the client from the destroyed activity to the new one.
	 */
	public static class RetainedFragment extends Fragment {
		
		// data object we want to retain
		private GoogleApiClient data;

		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // retain this fragment
	        setRetainInstance(true);
	    }
	
		public void setData(GoogleApiClient data) {
			this.data = data;
		}

		public GoogleApiClient getData() {
			return data;
		}
	}
	
	 private boolean signedIn() {
	        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
	    }
	 
	 /**
	  * Builds a client with the Plus and Games APIs and their scopes, and registers this activity
	  * for both callback kinds. It also assigns mGoogleApiClient, and does not connect.
	  */
	 private GoogleApiClient loadMyData(){
		// Create the Google Api Client with access to Plus and Games
	        mGoogleApiClient = new GoogleApiClient.Builder(this)
	                .addConnectionCallbacks(this)
	                .addOnConnectionFailedListener(this)
	                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
	                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
	                .build();
		 return mGoogleApiClient;
	 }
	 
	 /**
	  * Returns the current client for onDestroy to hand to the retained fragment.
	  */
	 private GoogleApiClient collectMyLoadedData(){
		 return mGoogleApiClient;
	 }
}
