package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;

/**
 * Shows a wait screen, then replaces itself with LevelScreen(mode) 1250 ms after
 * construction.
 */
public final class LoadingScreen extends BaseScreen {
	int mode, phase = 0;
	
	// Timing data
	long startTime = 0;
	
    // Constructor
    public LoadingScreen(GameCore game, int mode) {
		super(game);
		
		// Pass on the mode for the level screen to open when process is complete
		this.mode = mode;
			
		// Timing data
		startTime = System.currentTimeMillis();
		
		// Skip the waiting screen under these conditions
		boolean abortAdSplash = (GameCore.scoreBeforeLevel != -1) && (GameCore.otherLevelsScore > GameCore.scoreBeforeLevel) && (!GameCore.isSignedIn()) && (GameCore.variant != 1) && (GameSettings.googleSigninCounter <= 0);

		// Also skip it depending on the like state
		if(!abortAdSplash) {			
			// The like-state skip applies only after a level, and only if that level was won.
			if(GameCore.scoreBeforeLevel != -1) {
			    if(GameCore.levelWon) {
	        		if(((GameSettings.likeResult == 0) && (GameSettings.likeInterval <= 0)) || 
	        				((GameSettings.likeResult == 1) && (!GameSettings.likeRate) && (GameSettings.likeInterval <= 0)))
	        			abortAdSplash = true;
			    }
			}
		}
		
		// Load level directly if no need to display the waiting screen first
		if(abortAdSplash) {
			// The first update switches, as the caller's setScreen of this screen would win over a
			// switch made here; this skips both the wait text and the ads command.
			phase = 1;
			startTime = 0;
		}
	}
	
    // Update of model and camera(should not draw here)
    @Override
	public final void update(float delta) {
    	long loadTimer = System.currentTimeMillis() - startTime;
    	
    	// After 750 ms move on to the next phase
    	if(phase == 0) {
    		if(loadTimer > 750) {
	    		// Phase moves from 0 to 1 only once, so the ads command is sent at most once per
	    		// loading screen.
	    		phase = 1;
	    		
	    		// Send the ads command when enabled
	    		if(GameCore.useAltUrls)
	    			GameCore.services.showInterstitial();
	    	}
    	}
    	// Set target screen when timer elapsed
    	else if(loadTimer > 1250) {
			// Waits 1250 ms in total, which is 500 ms after the phase change.
			game.setScreen(new LevelScreen(game, mode, true));
		}
    }

    // Eye-candy rendering
    @Override
	public final void render(float delta) {
		// Clear the screen with a solid color (black)
		Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
        // Camera and projection
        GameCore.orthoCamera.update();
        GameCore.batch.setProjectionMatrix(GameCore.orthoCamera.combined);
        
        // Background
        GameCore.batch.disableBlending();
        GameCore.batch.begin();
        
        GameCore.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // Coordinates assume an 800x480 orthographic view, which is why the text is centred at x =
        // 400.
        GameCore.batch.draw(Assets.backgroundRegions[0], 0.0f, 0.0f, 800.0f, 480.0f);
    	
    	// The background is drawn opaque. Blending is turned back on for the 12% alpha tint
    	// overlay.
    	GameCore.batch.enableBlending();
    	GameCore.batch.setColor(0.5f, 0.7f, 1.0f, 0.12f);
        GameCore.batch.draw(Assets.pixelDotRegion2, 0.0f, 0.0f, 800.0f, 480.0f);

        // Tell user to wait if it is expected to take a while
    	if((System.currentTimeMillis() - startTime) < 1250) {
    		// Text color
    		Assets.fontBitmap.setColor(1.0f, 1.0f, 1.0f, 0.9f);
		    		
    		// Wait text by UI mode
    		if(GameSettings.uiMode == 0)
    			Assets.fontBitmap.draw(GameCore.batch, "Please wait...", 400, 270, 0, Align.center, false);
    		else 
    			Assets.fontBitmap.draw(GameCore.batch, "Секундочку...", 400, 270, 0, Align.center, false);
    	}
    	
    	GameCore.batch.end();
    }

    @Override
	public final void onBackPressed () {		
	}
	

	@Override
    public final void dispose () {
	}
    

    @Override
	public final void pause () {
	}

    @Override
    public final void resume () {
	}
}
