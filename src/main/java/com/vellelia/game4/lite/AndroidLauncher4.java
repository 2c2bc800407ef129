/*
 * Hosts a libGDX game inside an Android activity and connects it to Google Play Games sign-in,
 * leaderboards, achievements and snapshot cloud saves, to Firebase Analytics, to ads, and to a
 * WebView that shows a cross-promotion page. onCreate builds the game view and layout, starts
 * background threads that fetch update and news property files over HTTP, and posts their dialogs
 * back through the activity's handler. The game sends integer-coded commands through
 * IntentHelper.handler, which is set to LauncherHandler, and handleGameMessage dispatches them on
 * the main thread. The static flags updateCheckDone and adsReady are written by the update thread
 * and the consent step and read by a one-second polling runnable that starts the ad controller.
 * Snapshot loads and saves run in AsyncTasks and report back through GameSettings.syncState and
 * GameSettings.uploadPending.
 */
package com.vellelia.game4.lite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.gms.internal.consent_sdk.zzk;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import game.level.GameCore;
import game.level.GameListener;
import game.level.GameSettings;

/**
 * Implements GamesHelper.Callback so sign-in results land in GameCore.signInState. Each public
 * Play Games entry point below, except isSignedIn, acts only when the helper reports a signed-in
 * player and signInState is 2.
 */
public class AndroidLauncher4 extends AndroidApplication implements GamesHelper.Callback, GameListener
{

	/**
	 * Stays null until the start-up polling runnable creates an AdManager. Every use below checks
	 * for null, and the banner and rewarded paths cast it to AdManager to reach its fields.
	 */
	private AdController adController;
	/**
	 * Obtained in onCreate and left null if getInstance throws. Each logging path checks it first,
	 * so events sent before then are dropped.
	 */
	private FirebaseAnalytics analytics = null;
	/**
	 * Static so that the static resolveSnapshot can show a toast. It is also used for the package
	 * and connectivity checks, and it is only valid after onCreate has set it.
	 */
	private static Context appContext;
	private static View gameView;
	/**
	 * Holds the game view and the full-screen WebView stacked on top of it, and becomes the
	 * content view at the end of onCreate.
	 */
	protected static RelativeLayout layout;
	/**
	 * Starts at -1 and is set to 1 where ads are cleared to start, either at once from the consent
	 * result or by the polling timeout in onCreate.
	 */
	protected int initState = -1;
	/**
	 * Loaded from the lastNewsID preference by the news thread, then replaced with the id of a
	 * news item waiting to be shown. It is written back only when the player taps Yes, so a
	 * declined item is offered again on a later check.
	 */
	private long lastNewsId = 0;
	
	/**
	 * Static so the static snapshot tasks and resolveSnapshot can reach the API client. It is
	 * created in onCreate, so onStart, onActivityResult and every entry point that uses it assume
	 * onCreate has already run.
	 */
	private static GamesHelper gamesHelper;
	
	/**
	 * Passed to IntentHelper.handler in onCreate, which gives the game a route to post commands to
	 * handleGameMessage on the main thread.
	 */
	protected final LauncherHandler messageHandler = new LauncherHandler(this);
	/**
	 * Stays null if creating the WebView fails in onCreate. In that case the back key goes
	 * straight to the game and the more-games command does nothing.
	 */
	private WebView webView = null;
	/**
	 * Cleared in onStart. When it is true as a save finishes, SaveSnapshotTask disconnects the
	 * games helper and clears the flag again.
	 */
	private static volatile boolean syncPending = false;
	IntentHelper bridge;
	
    ///////////////////////////////
    // AdMob Ads
    //////////////////////////////
	private static volatile boolean updateCheckDone = false;
	/**
	 * Volatile because the consent step and the timeout write it while the main-thread polling
	 * runnable reads it. Ads are initialised only once both this flag and updateCheckDone are
	 * true.
	 */
	static volatile boolean adsReady = false;
    /**
     * Set from the consent lookup in onCreate. A null result or a consent status of 1 lets ads
     * start at once; otherwise readiness is left to the listeners passed to
     * requestConsentInfoUpdate.
     */
    zzk consentInfo;
    ///////////////////////////////
    
    ///////////////////////////////
    // Version Update AutoCheck
    //////////////////////////////
	private static String updateUrl = "http://www.devhouse.example/android/update/gunner-fsd-update-googleplay.php";
	/**
	 * Opened by the news dialog's Yes button, and replaced by the news.url value of the fetched
	 * file when isTrustedLink accepts it.
	 */
	private static String newsUrl = "http://www.devhouse.example/android/update/latest-news-googleplay.php";
    ///////////////////////////////
    
    GameCore gameSession = null;
    
	/**
	 * Runs once per onCreate on its own thread. It loads a properties file, compares version.code
	 * with the installed versionCode, and either posts the update dialog or records the check
	 * time. Every exception is swallowed and updateCheckDone is set after the try block, so even a
	 * failed fetch or parse lets the ad start-up go ahead.
	 */
	private Thread updateThread = new Thread()
	{
		@Override
		public final void run()
		{
	        try {
	    		URL url = new URL("http://www.devhouse.example/android/update/googleplay/gunner-fsd-lite.txt");
	    		URLConnection conn = url.openConnection();
	    		InputStream stream = conn.getInputStream();
	    		Properties props = new Properties();
	    		// The finally block closes the stream even when load throws; the exception then
	    		// reaches the outer catch.
	    		try { props.load(stream); } finally { stream.close(); }
	    		// A missing version.code leaves 0, which is never newer than an installed version,
	    		// so no dialog is shown. A non-numeric value throws NumberFormatException, which
	    		// the outer catch swallows.
	    		int latestUpdateVersionCode = 0;
	    		String uv = props.getProperty("version.code"); 
	    		if (uv != null)
	    			latestUpdateVersionCode = Integer.parseInt(uv);
	    		
	    		// Only a strictly newer remote version shows the dialog. For example, a remote 12
	    		// against an installed 11 posts it, while 11 against 11 records lastUpdateTime
	    		// instead.
	    		if (latestUpdateVersionCode > getPackageManager().getPackageInfo(getPackageName(),0).versionCode) {
		    		String s = props.getProperty("update.url"); 
		    		// A null or rejected update.url keeps the previous updateUrl, so the dialog
		    		// still opens the default page.
		    		if (s!=null && isTrustedLink(s)) updateUrl = s;
		    		// AlertDialog must be built on the UI thread, so the Runnable is posted to the
		    		// activity's handler rather than run on this worker thread.
		    		handler.post(updateDialog);
	    		}
	    		else { //no updates are found
	    			// The time is stored under lastUpdateTime in the activity's private
	    			// preferences, and only on the branch where no update is found.
	    			long currentTimeMillis = System.currentTimeMillis();
	    			SharedPreferences prefs = AndroidLauncher4.this.getPreferences(0); 
	    			SharedPreferences.Editor editor = prefs.edit(); 
	    			editor.putLong("lastUpdateTime", currentTimeMillis); 
	    			editor.commit();
	    		}
	        }
	        catch (Exception e) {}
	        
	        updateCheckDone = true;
		}
	};
	
	// The update and news files come over plain HTTP: only links to Google Play or to the maker's site are opened
	private static boolean isTrustedLink(String s) {
		return s.startsWith("market://") || s.startsWith("https://play.google.com/") || s.startsWith("http://www.devhouse.example/");
	}
	
	/**
	 * Runs on the UI thread. Yes logs game_update_button and opens updateUrl with ACTION_VIEW; No
	 * only lets the dialog close.
	 */
	private Runnable updateDialog = new Runnable() {
		@Override
		public final void run() {
		      new AlertDialog.Builder(AndroidLauncher4.this)
              .setIcon(R.drawable.ic_launcher)
              .setTitle("Update Available")
              .setMessage("An update for the game is available!\n\n" +
              		"Open Google Play and see the details?")
              .setPositiveButton("Yes", new DialogInterface.OnClickListener()
              {
                  @Override
                  public final void onClick(DialogInterface dialog, int whichButton)
                  {
          			// Any failure to start the activity, for example when no app can handle the
          			// URI, is swallowed and the dialog simply closes.
          			try {
          				if (analytics!=null) {
          					analytics.logEvent("game_update_button", null);
          				}
          				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
          				startActivity(myIntent);
          			} catch (Exception e) { }
                  }
              })
              .setNegativeButton("No", new NoOpDialogClickListener())
              .show();		
		}
	};
    
    
	/**
	 * Started from onCreate only when the last recorded news check is more than two days old. It
	 * fetches a news properties file and checks whether the item is still within its expiry and
	 * newer than the stored lastNewsID. If so it posts newsDialog; otherwise it records
	 * lastNewsTime. Every exception is swallowed.
	 */
	private Thread newsThread = new Thread()
	{
		@Override
		public final void run()
		{
	        try {
	    		URL url = new URL("http://www.devhouse.example/android/update/googleplay/latest-news.txt");
	    		URLConnection conn = url.openConnection();
	    		InputStream stream = conn.getInputStream();
	    		Properties props = new Properties();
	    		try { props.load(stream); } finally { stream.close(); }
	    		
	    		// A missing news.game.id gives 0, so the check continues. The value 4 matches the
	    		// gid this activity sends when it opens the more-games page.
	    		int newsGameId = 0;
	    		String ngi = props.getProperty("news.game.id");
	    		if (ngi != null)
	    			newsGameId = Integer.parseInt(ngi);
	    		
	    		//when news are about this game
	    		if (newsGameId == 4) {
	    			long currentTimeMillis = System.currentTimeMillis();
	    			SharedPreferences prefs = getPreferences(0); 
	    			SharedPreferences.Editor editor = prefs.edit(); 
	    			editor.putLong("lastNewsTime", currentTimeMillis); 
	    			editor.commit();
	    			// Returning here skips the date and id checks, so no dialog is shown for this
	    			// item.
	    			return;
	    		}
	    		
	    		// Missing fields default to 0. If all of them are missing, the month becomes -1,
	    		// which the lenient Calendar rolls back past year 0. The age is then huge and
	    		// newsId 0 is not above any stored id, so nothing is shown.
	    		int newsId = 0;
	    		int day = 0;
	    		int month = 0;
	    		int year = 0;
	    		
	    		String nd = props.getProperty("news.id"); 
	    		if (nd != null)
	    			newsId = Integer.parseInt(nd);

	    		nd = props.getProperty("news.day"); 
	    		if (nd != null)
	    			day = Integer.parseInt(nd);
	    		
	    		nd = props.getProperty("news.month"); 
	    		if (nd != null)
	    			month = Integer.parseInt(nd);
	    		
	    		nd = props.getProperty("news.year"); 
	    		if (nd != null)
	    			year = Integer.parseInt(nd);
	    		
	    		String s = props.getProperty("news.url"); 
	    		if (s!=null && isTrustedLink(s)) newsUrl = s;
	    		
	    		Calendar calendarCurrent = Calendar.getInstance();
	    		Calendar calendarNews = Calendar.getInstance();
	    		// clear() wipes the current time of day, so after set the news date is midnight in
	    		// the default time zone rather than today's clock time.
	    		calendarNews.clear();
	    		// The file counts months from 1 to 12 while Calendar counts from 0. For example,
	    		// news.month=3 becomes 2, which is March.
	    		month--; // 0 - January in Calendar class
	    		calendarNews.set(year, month, day);
	    		
	    		nd = props.getProperty("news.expire");
	    		int newsExpireInDays = 0;
	    		if (nd != null)
	    			newsExpireInDays = Integer.parseInt(nd);
	    		
	    		//age of the news in days
	    		long difference = calendarCurrent.getTimeInMillis() - calendarNews.getTimeInMillis();
	    		// 86,400,000 milliseconds per day, which still fits in an int.
	    		long days = difference / (1000 * 60 * 60 * 24);
	    		

    			SharedPreferences prefs = getPreferences(0); 
    			// Read fresh each time so that an item accepted in an earlier session is not
    			// offered again.
    			lastNewsId = prefs.getLong("lastNewsID", 0); 

	    		//show the news when it is still valid and not read yet
	    		if ((days <= newsExpireInDays) && (lastNewsId < newsId)) {
	    			lastNewsId = newsId;
	    			handler.post(newsDialog);
	    		}
	    		else { //otherwise just save the check time
	    			long currentTimeMillis = System.currentTimeMillis();
	    			SharedPreferences.Editor editor = AndroidLauncher4.this.getPreferences(0).edit(); 
	    			editor.putLong("lastNewsTime", currentTimeMillis); 
	    			editor.commit();
	    		} 
	        }
	        catch (Exception e) {}
		}
	};
    
	/**
	 * Yes first saves lastNewsId as lastNewsID, which stops the same item from being offered
	 * again, then logs game_news_button and opens newsUrl. No saves nothing.
	 */
	private Runnable newsDialog = new Runnable() {
		@Override
		public final void run() {
		      new AlertDialog.Builder(AndroidLauncher4.this)
              .setIcon(R.drawable.ic_launcher)
              .setTitle("New Game Released")
              .setMessage("Devhouse, developer of the game that you are now " +
              		"playing, just released a new game!\n\n" +
              		"Open Google Play and see the details?")
              .setPositiveButton("Yes", new DialogInterface.OnClickListener()
              {
                  @Override
                  public final void onClick(DialogInterface dialog, int whichButton)
                  {
          			try {
          				SharedPreferences prefs = getPreferences(0); 
          				SharedPreferences.Editor editor = prefs.edit(); 
          				editor.putLong("lastNewsID", lastNewsId); 
          				editor.commit();

          				if (analytics!=null) {
          					analytics.logEvent("game_news_button", null);
          				}
          				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
          				startActivity(myIntent);
          			} catch (Exception e) { }
                  }
              })
              .setNegativeButton("No", new NoOpDialogClickListener())
              .show();		
		}
	};
	
	/**
	 * Sends one Firebase event with a single integer parameter stored under key. Nothing is sent
	 * while analytics is null.
	 */
	protected final void logEventWithValue(int value, String id, String key)
	{
		if (analytics!=null) {
			final Bundle params = new Bundle();
			params.putInt(key, value);
			analytics.logEvent(id, params);
		}		
	}
		
	
	protected final void logEvent(String id)
	{
		if (analytics!=null) {
			analytics.logEvent(id, null);
		}		
	}
	
	/**
	 * signInState values as used in this file: 1 while signing in, 2 signed in, 3 failed. Only
	 * state 2 opens the Play Games entry points.
	 */
	@Override
	public final void onSignInSucceeded() {
		GameCore.signInState = 2;
	}

	@Override
	public final void onSignInFailed() {
		GameCore.signInState = 3;
	}

	/**
	 * Checks only the helper and ignores signInState, unlike the other entry points. It throws
	 * NullPointerException if called before onCreate has created gamesHelper.
	 */
	public final boolean isSignedIn() {
		return gamesHelper.isSignedIn();
	}
	
	/**
	 * MultiDex is installed as soon as a base context exists, before onCreate, so classes kept in
	 * secondary dex files can load during start-up.
	 */
	@Override
	protected final void attachBaseContext(Context newBase) {
	    super.attachBaseContext(newBase);
	    MultiDex.install(this);
	}

	/**
	 * A static nested class that holds only a weak reference. Messages still queued after the
	 * activity has been collected are dropped instead of keeping it alive.
	 */
	private static final class LauncherHandler extends Handler
	{
		private final WeakReference<AndroidLauncher4> launcherRef;

		public LauncherHandler(AndroidLauncher4 launcher)
		{
			launcherRef = new WeakReference<AndroidLauncher4>(launcher);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			AndroidLauncher4 launcher = launcherRef.get();
			if (launcher != null)
			{
				launcher.handleGameMessage(msg);
			}
		}
	}

	
	/**
	 * Handles the cross-promotion WebView. market links go to an app that can open them, with a
	 * fallback to the Play Store web page. Any page error hides the WebView and opens a market
	 * search instead.
	 */
	private final class LauncherWebViewClient extends WebViewClient 
	{
	    
	    @Override
	    public final boolean shouldOverrideUrlLoading(final WebView view, String url) {

	        Uri uri = Uri.parse(url);
	        // Only the market scheme is intercepted. Any other URL falls through to return false,
	        // so the WebView loads it itself.
	        if(uri.getScheme().equals("market")){
	                	    	
	                try{
	                    Intent intent = new Intent(Intent.ACTION_VIEW); 
	                    intent.setData(Uri.parse(url));
	                    // The WebView was created with the activity as its context, which makes
	                    // this cast hold.
	                    Activity host = (Activity) view.getContext();
	                    host.startActivity(intent);
	                    return true;
	                }catch(ActivityNotFoundException anfe){
	                    //Google Play app is not installed, open the store web page instead
	                    uri = Uri.parse(url);
	                    // Used when no app can handle market links. The URI's host and query are
	                    // appended after the web store's apps path, so a details link with an id
	                    // query maps to the matching web details page.
	                    String newUrl = "https://play.google.com/store/apps/" + uri.getHost() 
	                            + "?" + uri.getQuery();
	                    view.loadUrl(newUrl);
	                }

	        }

	        return false;
	    }
	    
	    @Override
	    public final void onReceivedError(final WebView view, int errorCode, String description, String failingUrl)
	    {
	    	// The page is hidden before the store search is posted, so a back press no longer
	    	// reaches the broken page.
	    	view.setVisibility(View.GONE);

	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public final void run()
	    		{
		              	final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
		              			"market://search?q=\"Devhouse\""));
	                    startActivity(intent);

	    		}
	    	});

	    }
	    
	}
	
	
	/**
	 * Does nothing unless the player is signed in and signInState is 2. It shows a Russian toast
	 * when GameSettings.uiMode is 1 and an English one otherwise, then starts LoadSnapshotTask. If
	 * the task cannot start, it sets syncState 3 and uploadPending, the same pair the task sets on
	 * its own failures.
	 */
	public final void loadFromCloud() {
		if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
			final AndroidLauncher4 launcher = this;
			// AsyncTask must be created and executed on the UI thread, so both steps are posted
			// there even when the caller is on the game thread.
			runOnUiThread(new Runnable() {
				@Override
				public final void run()
				{
					try {
						if (GameSettings.uiMode==1)
							Toast.makeText(getBaseContext(), "Загрузка ваших данных из облака Google Play...", Toast.LENGTH_LONG).show();
						else
							Toast.makeText(getBaseContext(), "Loading your saved data from the Google Play cloud...", Toast.LENGTH_LONG).show();	
					} catch (Exception e) { }

					try {
						new LoadSnapshotTask(launcher).execute();
					} catch (Exception e) {
						GameSettings.syncState = 3;
						GameSettings.uploadPending = true;
						e.printStackTrace();
					}  
				}
			});
		}		
	}
	
	// Returns the opened snapshot, resolving conflicts in favour of the most recently modified one
	private static Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult updateResult, int count) {
		// count tracks attempts. The tasks pass 0, so the first call makes it 1, and each
		// recursion after a resolveConflict adds one. If conflicts keep appearing, resolveConflict
		// runs at most three times and the method then gives up with a toast.
		count++;
		int status = updateResult.getStatus().getStatusCode();
		Log.i("DEVHOUSE TAG", "Save Result status: " + status);

		// Status 0 means the open succeeded, so the snapshot is returned unchanged.
		if (status == 0) {
			return updateResult.getSnapshot();
		} else if (status == 4002) {
			return updateResult.getSnapshot();
		} else if (status == 4004) {
			// 4004 is the status on which a conflicting snapshot is read. If either side is null,
			// nothing is resolved and the method falls through to return null.
			Snapshot mSnapshot = updateResult.getSnapshot();
			Snapshot mConflictSnapshot = updateResult.getConflictingSnapshot();

			if ((mSnapshot != null) && (mConflictSnapshot != null)) {
				Snapshot resolvedSnapshot = mSnapshot;
				// The newer last-modified timestamp wins. On a tie the snapshot from getSnapshot
				// is kept.
				if (mSnapshot.getMetadata().getLastModifiedTimestamp()
						< mConflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
					resolvedSnapshot = mConflictSnapshot;
				}

				// await blocks, so this method must run off the main thread, as it does inside the
				// tasks' doInBackground. The new result is checked again because resolving can
				// return a further conflict.
				updateResult =
					Games.Snapshots.resolveConflict(gamesHelper.getApiClient(),
							updateResult.getConflictId(), resolvedSnapshot).await();

				if (count < 3)
					return resolveSnapshot(updateResult, count);
				else {
					Log.e("DEVHOUSE TAG", "Could not resolve snapshot conflicts"); 
					// The caller is a worker thread, so the toast is posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public final void run() {
							Toast.makeText(appContext, "Could not resolve snapshot conflicts", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}

		// Reached for any other status, for a conflict missing one side, and after the retries run
		// out; the callers treat null as failure.
		return null;
	}
	
	
	/**
	 * Opens the fixed snapshot name, creating it if missing, resolves conflicts, writes the bytes
	 * and commits with a time-stamped description. It returns 0 after the commit is issued.
	 * Otherwise it returns the open status when the open result is null (4000 if open threw), 4004
	 * when resolution yields null, and 4000 when there are no contents or the write throws.
	 */
	private static final class SaveSnapshotTask extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * Kept by reference, so changes the caller makes before the background write reach the
		 * snapshot.
		 */
		final byte[] saveData;
		private final WeakReference<AndroidLauncher4> launcherRef;

		public SaveSnapshotTask(AndroidLauncher4 launcher, byte[] data)
		{
			launcherRef = new WeakReference<AndroidLauncher4>(launcher);
			saveData = data;
		}

		@Override
		protected final Integer doInBackground(Void... params)
		{
			AndroidLauncher4 launcher = launcherRef.get();

			Snapshots.OpenSnapshotResult result = null;
			int status = 4000;
			int openStatus = 4000;
			try {
				// true creates the snapshot when none exists yet, and await blocks this worker
				// thread until the open completes.
				result = Games.Snapshots.open(gamesHelper.getApiClient(),
						"gunner-fsd-snapshot-0", true).await();
				openStatus = result.getStatus().getStatusCode();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
				openStatus = 4000;
			}
			if (result != null) {
				try {
					Snapshot snap = resolveSnapshot(result, 0);
					if (snap != null && snap.getSnapshotContents() != null) {
						snap.getSnapshotContents().writeBytes(saveData);

						SnapshotMetadataChange metadataChange = new
								SnapshotMetadataChange.Builder()
										.setDescription("Modified data at: " + Calendar.getInstance().getTime())
										.build();

								Games.Snapshots.commitAndClose(gamesHelper.getApiClient(), snap, metadataChange);
								status = 0;

					} else {
						// A snapshot without contents leaves status at its starting 4000, so
						// onPostExecute does nothing for it.
						if (snap == null)
							status = 4004;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					// A write or commit failure sets uploadPending so the save can be retried, and
					// the status stays 4000.
					GameSettings.uploadPending = true;
				} 
			} else {
				status = openStatus;
			}

			return status;
		}

		@Override
		protected final void onPostExecute(Integer statusCode)
		{
	    	AndroidLauncher4 launcher = launcherRef.get();
	    	
			// Only 4004 acts: it posts SaveConflictRunnable to the UI thread if the activity still
			// exists. The other listed codes and any unlisted code do nothing.
			switch (statusCode) {
			case 0:
				break;

			case 4002:
				break;

			case 4004:
				if (launcher != null) {
					try {
						launcher.runOnUiThread(new SaveConflictRunnable(launcher));
					} catch (Exception ex) { }
				}
				break;

				case 4000:
						break;

				case 4005:
						break;
			}
			
			// Runs after every outcome, including failures.
			if (syncPending) {
				gamesHelper.disconnect();
				syncPending = false;
			}
		}
	}
	
	/**
	 * Opens the same snapshot name as the save task, resolves conflicts, reads the bytes into
	 * GameSettings and sets syncState 2 on success. Every other path except a parse exception in
	 * loadFromBytes sets syncState 3 and uploadPending. onPostExecute notifies the activity only
	 * for a returned status of 0.
	 */
	private static final class LoadSnapshotTask extends AsyncTask<Void, Void, Integer>
	{
		private final WeakReference<AndroidLauncher4> launcherRef;

		public LoadSnapshotTask(AndroidLauncher4 launcher)
		{
			launcherRef = new WeakReference<AndroidLauncher4>(launcher);
		}

		@Override
		protected final Integer doInBackground(Void... params)
		{
			AndroidLauncher4 launcher = launcherRef.get();
			Snapshots.OpenSnapshotResult result = null;
			// Stays -1 when open throws, so neither snapshot branch runs and the failure flags are
			// set.
			int status = -1;
			Snapshot snap = null;
			
			if (launcher != null) {

				try {
					result = Games.Snapshots.open(gamesHelper.getApiClient(),
							"gunner-fsd-snapshot-0", true).await();
					status = result.getStatus().getStatusCode();
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}

				if (status == 0 && result != null) {
					snap = result.getSnapshot();
				} else if (status == 4004 && result != null) {
				    snap = resolveSnapshot(result, 0);
				    // Normalised to 0 so that a resolved conflict counts as a successful load in
				    // onPostExecute.
				    if (snap != null) 
	                    status = 0;
				}
				
				if (snap != null) {
					try {
						byte[] bytes = snap.getSnapshotContents().readFully();
						// An empty or null payload, as on a newly created snapshot, counts as a
						// failed sync rather than as data.
						if (bytes != null && bytes.length != 0) {
							try {
							    GameSettings.loadFromBytes(bytes);
							    GameSettings.syncState = 2;
							} catch (Exception e) {
								Gdx.app.debug("DEVHOUSE TAG", "Game.LoadGame : exception in Settings.LoadFromCloudBytes");
								e.printStackTrace();
							}
						} else {
							GameSettings.syncState = 3;
							GameSettings.uploadPending = true;						
						}
					}
					catch (IOException ex) {
						ex.printStackTrace();
						GameSettings.syncState = 3;
						GameSettings.uploadPending = true;
					}
					// The snapshot was only read, so it is closed without committing any change.
					Games.Snapshots.discardAndClose(gamesHelper.getApiClient(), snap);
				} else {
					GameSettings.syncState = 3;
					GameSettings.uploadPending = true;
				}
				
				return status;
			} else {
				GameSettings.syncState = 3;
				GameSettings.uploadPending = true;
				// The activity has already been collected, so -1 is returned and no completion
				// runnable is posted.
				return -1;
			}
		}
		
		@Override
		protected final void onPostExecute(Integer statusCode)
		{			
			// Only status 0 posts LoadCompleteRunnable, and only while the activity still exists.
			// All other codes are ignored.
			switch (statusCode) {
			
			case 0:
				try {
					AndroidLauncher4 launcher = launcherRef.get();
					if (launcher != null) {
						launcher.runOnUiThread(new LoadCompleteRunnable(launcher));
					}
				} catch (Exception e) { }
				break;
					
			case 4000:
				break;
				
			case 4002:
				break;
				
			default:
			}
		}
	}
	
	
	/**
	 * Uses the same sign-in gate as loadFromCloud, so a save made while signed out is dropped
	 * here. The task is created and executed on the UI thread, as AsyncTask requires.
	 */
	public final void saveToCloud(final byte[] data) {
		if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
			runOnUiThread(new Runnable() {
				@Override
				public final void run()
				{		
					try {
						new SaveSnapshotTask(AndroidLauncher4.this, data).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}
			});			
		}
	}	

	
	/**
	 * Passes every result on to the helper, including those from the Play Games screens started
	 * with request code 5001.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		super.onActivityResult(requestCode, responseCode, intent);
		gamesHelper.handleActivityResult(requestCode, responseCode);
	}
	
	/**
	 * Maps game ids to leaderboard resources. 256 to 259 are the all-time boards, and 512 to 515
	 * the last-week boards in the same order: killer, driver, gunner, score. For example, 513 is
	 * 512 plus 1, the last-week driver board. Other ids are ignored.
	 */
	public final void showLeaderboard(int id)
	{
		System.out.println("in show score");
        if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
 
           switch (id) {
             case 256: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_killer_leaderboard)), 5001);
                 break;
             }
               case 257: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_driver_leaderboard)), 5001);
                 break;
             }
               case 258: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_gunner_leaderboard)), 5001);
                 break;
             }
               case 259: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_score_leaderboard)), 5001);
                 break;
             }
               case 512: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_killer_leaderboard)), 5001);
                 break;
             }
               case 513: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_driver_leaderboard)), 5001);
                 break;
             }
               case 514: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_gunner_leaderboard)), 5001);
 
                 break;
             }
               case 515: {
                  startActivityForResult(Games.Leaderboards
                  .getLeaderboardIntent(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_score_leaderboard)), 5001);
 
                 break;
             }
           }
 
       }
 
	}
    
    
    /**
     * Uses the same id mapping as showLeaderboard. A score sent while signed out, or with an
     * unmapped id, is dropped and not queued.
     */
    public final void submitScore(int leaderboard, int score)
    {
       System.out.println("in submit score");
      if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
           
             switch (leaderboard) {
               case 256: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_killer_leaderboard), score);
                 break;
             }
               case 257: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_driver_leaderboard), score);
                 break;
             }
               case 258: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_gunner_leaderboard), score);
                 break;
             }
               case 259: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.alltime_best_score_leaderboard), score);
                 break;
             }
               case 512: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_killer_leaderboard), score);
                 break;
             }
               case 513: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_driver_leaderboard), score);
                 break;
             }
               case 514: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_gunner_leaderboard), score);
 
                 break;
             }
               case 515: {
                  Games.Leaderboards.submitScore(gamesHelper.getApiClient(),
                 getString(R.string.lastweek_best_score_leaderboard), score);
 
                 break;
             }
           }
 
       }
 
    }
	

	/**
	 * Maps the game's achievement numbers 0 to 18 to achievement resource ids and ignores any
	 * other number. Unlocking needs the same sign-in gate.
	 */
	public final void unlockAchievement(final int achievement)
	{
		if (gamesHelper.isSignedIn() && GameCore.signInState==2) {

			switch (achievement) {
				case (7): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.GamesBattlesCompletedAchievement));
					break;
				}
				case (1): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.BattleUnitsAchievement));
					break;
				}
				case (16): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.BattleResculterAchievement));
					break;
				}
				case (9): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.BrutalNewbieAchievement));
					break;
				}
				case (13): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.FirstLevelAchievement));
					break;
				}
				case (12): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.CoordinationAchievement));
					break;
				}
				case (5): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.FlyingControlAchievement));
					break;
				}
				case (10): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.FreedomAchievement));
					break;
				}
				case (18): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.ManoeuvreabilityAchievement));
					break;
				}
				case (6): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.HealingAchievement));
					break;
				}
				case (15): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.RepairAchievement));
					break;
				}
				case (14): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.StraightAchievement));
					break;
				}
				case (0): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.FreedomAchievement));
					break;
				}
				case (3): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.survivaldriver_achievement));
					break;
				}
				case (2): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.SurvivalGunnerAchievement));
					break;
				}
				case (11): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.SurvivalKillerAchievement));
					break;
				}
				case (8): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.TeamWorkAchievement));
					break;
				}
				case (4): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.ticAchievement));
					break;
				}
				case (17): {
					Games.Achievements.unlock(gamesHelper.getApiClient(),
							getString(R.string.WinnerAchievement));
					break;
				}
			}

		}
	}
	
	/**
	 * Opens the Play Games achievements screen, and only when the sign-in gate passes.
	 */
	public final void showAchievements()
	{	
		System.out.println("in showAchievements");

        if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
            
              startActivityForResult(Games.Achievements.getAchievementsIntent(
            		  gamesHelper.getApiClient()), 5001);
        
        }

	}

	/**
	 * Opens the list of every leaderboard, using the same sign-in gate and request code as
	 * showLeaderboard.
	 */
	public final void showAllLeaderboards()
	{	
		System.out.println("in show All score");

        if (gamesHelper.isSignedIn() && GameCore.signInState==2) {
            
              startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(
            		  gamesHelper.getApiClient()), 5001);
        
        }

	}
	
	
	/**
	 * Sets state 1 and shows a toast on the UI thread, then starts the helper's sign-in. The
	 * outcome arrives through onSignInSucceeded or onSignInFailed. The catch covers only a failure
	 * to post the runnable.
	 */
	public final void signIn() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public final void run()
				{	
					GameCore.signInState = 1;
					try {
						Toast.makeText(getBaseContext(), "Signing in with Google...", Toast.LENGTH_LONG).show();
					} catch (Exception e) { }
					gamesHelper.signIn();
				}
			});
		} catch (Exception e) {
			System.out.println("Login in failed");
			GameCore.signInState = 3;
		}
		
	}
	
	/**
	 * A visible WebView takes the back key first: it steps back through its history, or hides
	 * itself when there is none. Only otherwise does the game receive the key.
	 */
	@Override
	public final void onBackPressed() {
	    
	    if (webView != null && webView.isShown()) {
	        if (webView.canGoBack()) 
	            webView.goBack();
	        else
	            webView.setVisibility(View.GONE);
	    }
	    else
	    	if (gameSession!=null)
	    		gameSession.onBackPressed();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {        

				
        super.onCreate(savedInstanceState);        
        try {
			// Updates the security provider so TLS 1.2 connections work on older devices. A TLS
			// 1.2 context that cannot be created is only logged, and start-up continues.
			ProviderInstaller.installIfNeeded(getApplicationContext());
			SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
			sslContext.init(null, null, null);
			sslContext.createSSLEngine();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}   
        
        try {
        	// Initialising the AsyncTask class on the main thread binds its internal handler to
        	// the main looper on older platforms.
        	Class.forName("android.os.AsyncTask");      
        } catch(Throwable ignore) {}
        
        appContext = this.getApplicationContext();
        
        bridge = new IntentHelper(this);
        IntentHelper.handler = messageHandler;
        
        getPackageManager();
        
        // The game core gets the bridge for outgoing commands and this activity as its
        // GameListener.
        gameSession = new GameCore(bridge, this);
        
			try {
				// If libGDX cannot create the game view, the activity finishes and onCreate
				// returns before any other set-up.
				gameView = initializeForView(gameSession);
			} catch (Exception ex) {
				ex.printStackTrace();
				this.finish();
				return;
			}
        
        try {
			//check for news at most every two days, and for updates
        	SharedPreferences prefs = getPreferences(0);
        	// A missing value reads as 0, so the news check runs on first launch.
        	long lastTime = prefs.getLong("lastNewsTime", 0);
        	int oneDay = 60 * 60 * 24 * 1000; //MILLISECONDS
        	// The window is 172,800,000 ms. For example, a start 47 hours after the last recorded
        	// check skips the news thread, and one 49 hours after starts it.
        	oneDay = 2 * oneDay; //two days
        	long currentTimeMillis = System.currentTimeMillis();
        	
        	if (lastTime + oneDay < currentTimeMillis)
        		newsThread.start();
        	
        	// The update check runs on every onCreate, and the ad start-up waits for it.
        	updateThread.start();
		} catch (Throwable e) {
		}
        
        gameView.setContentDescription("Main Game Screen");
        
        // Create the RelativeLayout
        layout = new RelativeLayout(this);

        layout.setContentDescription("Main Game Layout");
        // Must come before setContentView at the end of onCreate, otherwise the window feature
        // request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Add the game view to the layout
        layout.addView(gameView);
        
        gamesHelper = new GamesHelper(this);
        gamesHelper.connectOnStart = false;
        gamesHelper.maxAutoSignInAttempts = 0;
        // gamesHelper exists from here on, which onStart relies on when it calls connect.
        gamesHelper.setup(this);

        try {
        	analytics = FirebaseAnalytics.getInstance(this);
        	if (analytics!=null) {
        		analytics.logEvent("app_start", null);
        	}        	
		} catch (Exception e) {
		}

		final consent.AdRequestConfig request = new consent.AdRequestConfig.AdRequestBuilder().
				setup().
				build();

		consentInfo = zzd.zza(this).zzb();
		// Either a missing consent object or status 1 clears ads to start immediately.
		if (consentInfo == null || consentInfo.getConsentStatus() == 1) {
			initState = 1;
			adsReady = true;
		} else {
			consentInfo.requestConsentInfoUpdate(this, request, new ConsentSuccessListener(this),
					new ConsentFailureListener(this));
		}


        try {
            webView = new WebView(this);
            // JavaScript is turned on for the cross-promotion page, and LauncherWebViewClient
            // handles its market links and errors.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new LauncherWebViewClient());
            webView.canGoBack();
            
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT); 
            // Leaves a thin border of the game view showing around the page.
            wParams.setMargins(2, 1, 2, 1);
            
            layout.addView(webView, wParams);
            // Hidden until the more-games command makes it visible.
            webView.setVisibility(View.GONE);
        } catch (Exception e) {
        	// A WebView that cannot be created is dropped, which turns off the back-key handling
        	// and the more-games command.
        	webView = null;
        	e.printStackTrace();
        }

		// Called after both children are in the layout, so the WebView is drawn above the game
		// view.
		setContentView(layout);

		PackageManager pm = appContext.getPackageManager();
		boolean isPromoGameInstalled;
		try {
			String pkgPackage = "com.vellelia.tank.combat.future.battles";
			// getPackageInfo throws NameNotFoundException when the package is not installed, which
			// clears the flag. The flag is only ever set to true here, never reset.
			String pkgLabel = (String) pm.getPackageInfo(pkgPackage, PackageManager.GET_ACTIVITIES)
					.applicationInfo.loadLabel(pm);
			isPromoGameInstalled = pkgLabel != null;
		} catch (PackageManager.NameNotFoundException e) {
			isPromoGameInstalled = false;
		}

		if (!isPromoGameInstalled)
			GameCore.promoGameMissing = true;

		ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network. The value is taken once at
		// start-up.
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		GameCore.networkConnected = (netInfo != null && netInfo.isConnected());

		// Start the ads once the update check and the consent check are done
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// Polls once a second on the main thread. Ads start once both flags are set. After more
		// than 120 polls with the update check done, it forces adsReady and initState. For
		// example, if consent never answers, n reaches 121 after about two minutes and ads start
		// on the next poll. Until the update check finishes, polling goes on indefinitely.
		Runnable r = new Runnable() {
			int n = 0;
			@Override
			public final void run() {
				if (updateCheckDone && adsReady) {
					// No further post is made on this branch, so polling stops once the controller
					// exists.
					adController = new AdManager(AndroidLauncher4.this);
					adController.initialize();
				} else {
					n++;
					if (n > 120 && updateCheckDone) {
						adsReady = true;
						initState = 1;
					}
					mainHandler.postDelayed(this, 1000);
				}
			}
		};


		try {
			mainHandler.postDelayed(r, 1000);
		} catch (Exception ex) { }

		Log.i("DEVHOUSE TAG", "end of onCreate()");
	}

	/**
	 * Only the banner is destroyed and its reference cleared. Interstitial and rewarded ads are
	 * not touched.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

        if (adController != null) {
            AdManager manager = (AdManager) adController;
            BaseAdView banner = manager.bannerView;
            if (banner != null) {
                banner.destroy();
                manager.bannerView = null;
            }
        }
	}

	@Override
	public final void onPause()
	{
		// The banner is paused before the game so it stops loading while the activity is in the
		// background.
		super.onPause();

        if (adController != null) {
            BaseAdView banner = ((AdManager) adController).bannerView;
            if (banner != null) {
                banner.pause();
            }
        }
        
		if (gameSession!=null)
			gameSession.pauseGame();


	}
	
	/**
	 * The immersive flags are applied again on every resume, because the system can bring the bars
	 * back while the activity is away.
	 */
	@Override
	public final void onResume()
	{
		Log.i("DEVHOUSE TAG", "onResume()");
		super.onResume();
		
		if (gameSession != null)
			gameSession.resumeGame();

        if (adController != null) {
            BaseAdView banner = ((AdManager) adController).bannerView;
            if (banner != null) {
                banner.resume();
            }
        }		
		
		//hide the status and navigation bars
		View decor = getWindow().getDecorView(); 
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again on
        // their own.
        if (decor != null) { 
        		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
        				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
        				| View.SYSTEM_UI_FLAG_FULLSCREEN 
        				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
        } 
        ActionBar actionBar = getActionBar(); 
        if (actionBar != null) 
        	actionBar.hide();
	}
	
	@Override
	public final void onStart() {
		// Connects on every start, and onStop disconnects, so the API client is connected only
		// while the activity is visible.
		super.onStart();
		syncPending = false;
		gamesHelper.connect(this);
	}

	@Override
	public final void onStop() {
		super.onStop();
		gamesHelper.disconnect();
	}
	
	/**
	 * Re-hides the bars whenever focus returns, for example after a dialog closes, since the flags
	 * may have been cleared meanwhile.
	 */
	@Override 
	public final void onWindowFocusChanged(boolean hasFocus) { 
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) { 
			View decor = getWindow().getDecorView(); 
			if (decor != null) { 
					// Hiding status and nav bar 
					decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | 
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
							| View.SYSTEM_UI_FLAG_FULLSCREEN 
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
			} 
			ActionBar actionBar = getActionBar(); 
			if (actionBar != null) 
				actionBar.hide(); 
		}
	} 
	
	/**
	 * Called on the main thread by LauncherHandler with the game's command codes: 0 to 2 banner, 9
	 * and 12 interstitial, 16 and 17 rewarded ad, 13 more-games page, 100 to 113 and 203 to 210
	 * analytics events, and 14 log only. Unknown codes are ignored, and ad commands do nothing
	 * until adController exists.
	 */
	void handleGameMessage(Message msg) { 

		switch (msg.what) { 
		case 0: //BANNER_HIDE
	        if (adController != null) {
	            AdManager manager = (AdManager) adController;
	            View banner = manager.bannerView;
	            if (banner != null) {
	                banner.setVisibility(View.GONE);
	                // The banner is paused as well as hidden, so it does not keep refreshing while
	                // out of view.
	                manager.bannerView.pause();
	            }
	        }            
			return;
		case 1: //BANNER_SHOW
			if (adController != null) {
				adController.showBanner();
			}            
			return;
		case 2: // BANNER_LOAD
			if (adController != null) {
				adController.loadBanner();
			}
			return;
        case 9: // INTERSTITIAL_SHOW
        case 12: // INTERSTITIAL_SHOW_DISCRETELY
			if (adController != null) {
				adController.showInterstitial();
			}
			return;
			
            case 16: // REWARDED_VIDEO_LOAD
            	if (adController!=null) {
            		adController.loadRewardedVideo();
            	}
            	break;

            case 17: // REWARDED_VIDEO_SHOW
            	if (adController!=null) {
            		AdManager manager = (AdManager) adController;
            		// Cleared even when no rewarded ad is loaded, so the game sees no rewarded ad
            		// as available after any show request.
            		GameCore.rewardedAvailable = false;
            		RewardedAd rewarded = manager.rewardedAd;
            		if (rewarded != null) {
            			rewarded.show(manager.activity, new RewardEarnedListener(manager));
            		}
            	}
            	break;
            	
            case 13: // MARKET_NAVIGATE
            	if (webView!=null) {
                    // Connectivity is checked at the moment of the command, unlike the start-up
                    // value held in GameCore.networkConnected.
                    ConnectivityManager conMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    boolean connected = false;
                    if (netInfo != null)
                            connected = netInfo.isConnected();   
                    
                    if (connected==true){
                        webView.setVisibility(View.VISIBLE);
                                              
                            // The query sends the screen size, game id 4, the lite and landscape
                            // flags, and is_ru as 1 when uiMode is 1.
                            webView.loadUrl("https://www.devhouse.example/android/moregames.php?" +
                            		"scr_width=" + GameCore.screenWidth + "&" + 
                            		"scr_height=" + GameCore.screenHeight + "&" +
                            		"gid=" + 4 + "&is_lite=1&is_landscape=1&" +
                            		"is_ru=" + (GameSettings.uiMode == 1 ? 1 : 0));
                            
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        
                        if (GameSettings.uiMode==1)
                        	builder.setTitle("Связь в интернетом отсутствует!");
                        else
                            builder.setTitle("Internet connection required");	
                        // The alert cannot be dismissed by back or by tapping outside it; only the
                        // Ok button, which cancels it, closes it.
                        builder.setIcon(R.drawable.ic_launcher).setCancelable(false)
                        .setNegativeButton("Ok", new CancelDialogClickListener());
                        AlertDialog alert = builder.create();
                        alert.show();
                    }   	
            	} 
            	break;
 
        // Each analytics case from here on logs one fixed event name without parameters, and only
        // when analytics exists.
        case 100: {//FireBase Event about screen 
        	if (analytics!=null) {
        		analytics.logEvent("about_screen", null);
        	}        	
        	break;
        }
        case 101: {//FireBase Event MoreGames button
        	if (analytics!=null) {
        		analytics.logEvent("moregames_button", null);
        	}        	
        	break;
        }
        case 102: {//FireBase Event Get Full Version button
        	if (analytics!=null) {
        		analytics.logEvent("get_full_version_button", null);
        	}        	
        	break;
        }
        case 103: {//FireBase Event Share button
        	if (analytics!=null) {
        		analytics.logEvent("share_button", null);
        	}        	
        	break;
        }
        case 104: {//FireBase Event FB button
        	if (analytics!=null) {
        		analytics.logEvent("follow_facebook_button", null);
        	}        	
        	break;
        }
        
        case 105: {//FireBase Event Twitter button
        	if (analytics!=null) {
        		analytics.logEvent("follow_twitter_button", null);
        	}
            
        	break;
        }
        
        case 106: {//FireBase Event Rate button
        	if (analytics!=null) {
        		analytics.logEvent("rate_button", null);
        	}
            
        	break;
        }

        case 107: {//FireBase Event WWW button
        	if (analytics!=null) {
        		analytics.logEvent("www_button", null);
        	}
            
        	break;
        }
        
        case 108: {//FireBase Event trial complete
        	if (analytics!=null) {
        		analytics.logEvent("trial_complete", null);
        	}
            
        	break;
        }
        
        case 109: {//FireBase Event game complete
        	if (analytics!=null) {
        		analytics.logEvent("game_complete", null);
        	}
            
        	break;
        }
        
        case 110: {//FireBase Event cross promo button
        	if (analytics!=null) {
        		analytics.logEvent("cross_promo_button", null);
        	}
            
        	break;
        }
        
        case 111: {//FireBase Event cross promo screen
        	if (analytics!=null) {
        		analytics.logEvent("cross_promo_screen", null);
        	}
            
        	break;
        }
        
        case 112: {//FireBase Event don't like button
        	if (analytics!=null) {
        		analytics.logEvent("dont_like_button", null);
        	}
            
        	break;
        }
        
        case 113: {//FireBase Event like button
        	if (analytics!=null) {
        		analytics.logEvent("like_button", null);
        	}
            
        	break;
        }

        // The day_N events are logged only when the game sends their codes.
        case 203: {//FireBase Event day_0
        	if (analytics!=null) {
        		analytics.logEvent("day_0", null);
        	}
            
        	break;
        }
        
        case 204: {//FireBase Event day_1
        	if (analytics!=null) {
        		analytics.logEvent("day_1", null);
        	}
            
        	break;
        }
        
        case 205: {//FireBase Event day_7
        	if (analytics!=null) {
        		analytics.logEvent("day_7", null);
        	}
            
        	break;
        }
        
        case 206: {//FireBase Event day_14
        	if (analytics!=null) {
        		analytics.logEvent("day_14", null);
        	}
            
        	break;
        }
        
        case 207: {//FireBase Event day_28
        	if (analytics!=null) {
        		analytics.logEvent("day_28", null);
        	}
            
        	break;
        }
        
        case 208: {//FireBase Event day_42
        	if (analytics!=null) {
        		analytics.logEvent("day_42", null);
        	}
            
        	break;
        }
        
        case 209: {//FireBase Event day_56
        	if (analytics!=null) {
        		analytics.logEvent("day_56", null);
        	}
            
        	break;
        }
        
        case 210: {//FireBase Event day_70
        	if (analytics!=null) {
        		analytics.logEvent("day_70", null);
        	}
            
        	break;
        }

        // Only logged; no other action is taken for this command.
        case 14: //GIFTIZ_MISSION_COMPLETE
        	Log.d("DEVHOUSE TAG", "GIFTIZ_MISSION_COMPLETE");
        	break;
		}
	}
}
