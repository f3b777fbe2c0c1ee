package sg.com.velnelio.efbui.blkpuzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class LevelActivity extends BaseGameActivity implements IAccelerometerListener
{
	// ===========================================================
	// Constants
	// ===========================================================

	//Camera dimensions
	private static float CAMERA_WIDTH = 0;
	private static float CAMERA_HEIGHT = 0;
	private static float CAMERA_X = 0;
	private static float CAMERA_Y = 0;
	
	//Puzzle details
	private int sqBlocks;			//Number of sqare pieces on one side
	private int totalSprs;			//Total no of sprites required for the puzzle
	private int blkSizeX;			//Width of each sub block
	private int blkSizeY;			//Height of each sub block
	private int numBlocks = 9;
	private ArrayList<Integer> halfBlk;
	private boolean vertHalf[];
	private float imgScale = 0.0f;	//Scaling of image to cameras size
	

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	//The source for loading Bitmaps as textures
	public class BitmapTextureSource implements ITextureSource {
	    
	    private Bitmap mBitmap = null;
	    
	    public BitmapTextureSource(final Bitmap pBitmap) {
	        this.mBitmap = pBitmap;
	    }

	    public int getWidth() {
	        return this.mBitmap.getWidth();
	    }

	    public int getHeight() {
	        return this.mBitmap.getHeight();
	    }

	    /**
	     * Each load returns a fresh immutable ARGB_8888 copy, so the texture gets that format
	     * whatever config the decoded bitmap has. mBitmap stays available for getWidth, getHeight
	     * and clone.
	     */
	    public Bitmap onLoadBitmap() {
	        final Bitmap oldBitmap = this.mBitmap;   
	        oldBitmap.getConfig();
	        final Bitmap bitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, false);
	        return bitmap;
	    }    

	    /**
	     * The clone shares the same Bitmap rather than copying it.
	     */
	    public BitmapTextureSource clone() {
	        return new BitmapTextureSource(mBitmap);
	    }
	}
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	//Game objects required
	private PuzzleBoard board;
		
	//Backgnd textures required
	private Texture backgndTexture;
	private TextureRegion backgndTextureRegion;
	private Texture dialogTexture;
	private TextureRegion dialogTextureRegion;
	
	//Puzzle level textures
	private TextureRegion[] blkRegion;
	private Texture mLevel1BackTexture;
	private TextureRegion mLevel1BackTextureRegion;
	
	private Texture mLockTexture;
	private TextureRegion mLockTextureRegion;
	private TextureRegion mIsLockTextureRegion;
	private TextureRegion mUnlockTextureRegion;
	private TextureRegion mCPTextureRegion;
	private TextureRegion mVPTextureRegion;
	private TextureRegion mMusicOnTextureRegion;
	private TextureRegion mMusicOffTextureRegion;
	private TextureRegion mSoundOnTextureRegion;
	private TextureRegion mSoundOffTextureRegion;
	private TextureRegion mCloseTextureRegion;
	private Texture mToolsTexture;
	private TextureRegion mToolsTextureRegion;
	private TextureRegion mKeyTextureRegion;
	private TextureRegion mKeyGlowTextureRegion;
	private TextureRegion starTextureRegion;
	private TextureRegion hintTextureRegion;
	
	private Texture mWoodBlkTexture;
	private TextureRegion mWoodBlkTextureRegion;
	private Texture mUITexture;
	private TextureRegion mUITextureRegion;
	private TextureRegion mButtonTextureRegion;
	private TextureRegion mLButtonTextureRegion;
	private Texture mTimeTexture;
	private TextureRegion mTimeTextureRegion;
	
	private Texture HintBoxTexture;
	private TextureRegion HintBoxTextureRegion;
	
	//Any in-game text
	private Texture mFontTexture48;
	private Font mFont48;
	private Texture mFontTexture36;
	private Font mFont36;
	private Texture mFontTexture12;
	private Font mFont30;
	private Texture mFont30TitleTexture;
	private Font mFont30Title;
	private Texture mSFontTexture36;
	private Font mSFont36;
	
	//Game sounds 
	private Music mOCSMusic;
	private Sound mSlideSound;
	private Sound mLockSound;
	private Sound mBonusSound;
	private Sound congratSound;
	private Sound placeErrorSound;
	private Sound timeFreezeSound;
	private Sound countdownSound;
	

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onLoadResources() {
		
		File myFile= getDir("imgip", 0);
		String filename= myFile.toString()+"/bpimg.png";
		// decodeFile returns null when the file is missing or cannot be decoded, and the getWidth
		// call below would then throw.
		Bitmap bmp = BitmapFactory.decodeFile(filename);
		
		BitmapTextureSource bts=new BitmapTextureSource(bmp);
      
		//Get width of selected image which would be background image
		int mBGTextureSize = bts.getWidth();
		// Both sides are doubled up to the first power of two not smaller than the image, starting
		// from 256 wide and 128 high. A 600 x 300 image gets a 1024 x 512 texture.
		int mBGTextureSizeFin = 256;
		while( mBGTextureSizeFin < mBGTextureSize)
			mBGTextureSizeFin*=2;
		int fH = bts.getHeight();
		int fH2 = 128;
		while(fH2 < fH)
			fH2 *= 2;
		this.mLevel1BackTexture = new Texture(mBGTextureSizeFin, fH2, TextureOptions.BILINEAR);
		this.mLevel1BackTextureRegion = TextureRegionFactory.createFromSource(this.mLevel1BackTexture,bts, 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLevel1BackTexture);
			
		//For dialog and background
		this.dialogTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		dialogTextureRegion = TextureRegionFactory.createFromAsset(this.dialogTexture, this,"gfx/general/dialog.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.dialogTexture);
		
		this.backgndTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.backgndTextureRegion = TextureRegionFactory.createFromAsset(this.backgndTexture, this,"gfx/general/wallbk1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.backgndTexture);
	
		//Tool buttons
		this.mToolsTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mToolsTextureRegion = TextureRegionFactory.createFromAsset(mToolsTexture, this, "gfx/general/toolsbutton.png", 0, 0);
		// The tools sheet is a grid of 48 pixel cells at x 0, 48, 96, 144 and y 0, 48, 96. The
		// last cell ends at 192, inside the 256 texture.
		this.mVPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 0, 48, 48);
		this.mCPTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 0, 48, 48);
		this.mMusicOnTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 48, 48, 48);
		this.mMusicOffTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 48, 48, 48);
		this.mSoundOnTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 48, 48, 48);
		this.mSoundOffTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 144, 48, 48, 48);
		this.mCloseTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 0, 48, 48);
		this.mKeyTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 0, 96, 48, 48);
		this.mKeyGlowTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 48, 96, 48, 48);
		this.starTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 96, 96, 48, 48);
		this.hintTextureRegion = TextureRegionFactory.extractFromTexture(mToolsTexture, 144, 96, 48, 48);
		mEngine.getTextureManager().loadTexture(this.mToolsTexture);
		
		//Lock and unlock images
		this.mLockTexture = new Texture(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLockTextureRegion = TextureRegionFactory.createFromAsset(mLockTexture, this, "gfx/general/lock.png", 0, 0);
		// Two 60 pixel cells side by side end at 120, within the 128 x 64 texture.
		this.mIsLockTextureRegion = TextureRegionFactory.extractFromTexture(mLockTexture, 0, 0, 60, 60);
		this.mUnlockTextureRegion = TextureRegionFactory.extractFromTexture(mLockTexture, 60, 0, 60, 60);
		mEngine.getTextureManager().loadTexture(this.mLockTexture);
	
		//Wood block image
		this.mWoodBlkTexture = new Texture(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mWoodBlkTextureRegion = TextureRegionFactory.createFromAsset(mWoodBlkTexture, this, "gfx/general/woodblk.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWoodBlkTexture);
		
		//Button images
		this.mUITexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mUITextureRegion = TextureRegionFactory.createFromAsset(mUITexture, this, "gfx/general/button.png", 0, 0);
		// The long button sits in the top 68 pixel row and the short one below it, ending at 136
		// of 256.
		this.mButtonTextureRegion = TextureRegionFactory.extractFromTexture(mUITexture, 0, 68, 175, 68);
		this.mLButtonTextureRegion = TextureRegionFactory.extractFromTexture(mUITexture, 0, 0, 210, 68);
		mEngine.getTextureManager().loadTexture(this.mUITexture);
		
		//Time ring image
		this.mTimeTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTimeTextureRegion = TextureRegionFactory.createFromAsset(mTimeTexture, this, "gfx/general/timering.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mTimeTexture);
	
		//General Hint box texture
		this.HintBoxTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		HintBoxTextureRegion = TextureRegionFactory.createFromAsset(HintBoxTexture, this, "gfx/OptionsMenu/button_frame.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.HintBoxTexture);
		
		
		//Cut the picture into the puzzle's block regions
		{
			// Each half block yields two regions, so totalSprs must be at least sqBlocks *
			// sqBlocks plus the number of half blocks. A 3 x 3 puzzle with two half blocks needs
			// 11 slots.
			blkRegion = new TextureRegion[totalSprs];
			int solBPCount = 0;
			int hBPCount = 0;
			int k = 0;
			
			// sqBlocks must be nonzero. Integer division drops the remainder at the right and
			// bottom edges: a 500 pixel wide image cut into 3 gives 166 pixel blocks and leaves 2
			// pixels unused.
			blkSizeX = bts.getWidth() / sqBlocks;
			blkSizeY = bts.getHeight() / sqBlocks;
			
			// k is the row-major index i * sqBlocks + j, which is what the halfBlk entries are
			// matched against.
			for(int i=0; i < sqBlocks; i++)
				for(int j=0; j < sqBlocks; j++)
				{
					if(!halfBlk.contains(k))
					{
						// Offsets are taken straight from the image because it was placed at 0,0
						// in its texture.
						blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX, blkSizeY);
		    			solBPCount++;
					}
					else	//For blocks having Halfs
					{		//based on horizontal and vertical make sprites
						// vertHalf is indexed by the order in which half blocks are met in this
						// scan, not by k, so it needs one entry per half block. False splits the
						// cell into top and bottom halves, true into left and right.
						if(!vertHalf[hBPCount])
						{
							// An odd height loses a pixel row: a 167 pixel cell gives two halves
							// of 83.
							blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX, blkSizeY/2);
			    			solBPCount++;
			    			blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY+(blkSizeY/2), blkSizeX, blkSizeY/2);
			    			solBPCount++;
						}
						else
						{
							blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j * blkSizeX, i * blkSizeY, blkSizeX/2, blkSizeY);
							solBPCount++;
		    				blkRegion[solBPCount] = TextureRegionFactory.extractFromTexture(this.mLevel1BackTexture, j*blkSizeX + blkSizeX/2, i * blkSizeY, blkSizeX/2, blkSizeY);
		    				solBPCount++;	    				
		    			}
						hBPCount++;
		    		}
			    	k++;
			    }
		}
		
		//Check space for independent operations 
		float Wperc = mTimeTextureRegion.getWidth() + (mWoodBlkTextureRegion.getHeight() * 3) + 20;
		// CAMERA_WIDTH and CAMERA_HEIGHT must hold the camera size before this runs; at 0 the
		// ratios come out negative.
		Wperc = CAMERA_WIDTH - Wperc;
		Wperc /= bts.getWidth();
		
		// The same for height, reserving two wood block heights and 80 pixels.
		float Hperc = (mWoodBlkTextureRegion.getHeight() * 2) + 80;
		Hperc = CAMERA_HEIGHT - Hperc;
		Hperc /= bts.getHeight();
		
		// Every case here gives the same result as taking the smaller ratio. The scale is not
		// clamped, so it exceeds 1 when the image fits in both directions with room to spare.
		if((Wperc == 1 && Hperc > 1) || (Wperc > 1 && Hperc == 1) || (Wperc == 1 && Hperc == 1))
			imgScale = 1;
		else	//in any case take the lesser of the two
		{
			imgScale = (Wperc < Hperc) ? Wperc : Hperc;
		}
		
		// The board gets the unscaled block size together with imgScale. The sizes are scaled only
		// after this call, so moving the two lines below above it would change what the board
		// receives.
		board = new PuzzleBoard(numBlocks, blkSizeX, blkSizeY, CAMERA_X, CAMERA_Y, sqBlocks, imgScale);	    
		
		// Multiplying an int by a float truncates, for example 166 * 0.7 = 116.2 becomes 116.
		blkSizeX *= imgScale;
		blkSizeY *= imgScale;
		
		//End Loading of Puzzle
		
		
	    //Game Text
	    this.mFontTexture48 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont48 = FontFactory.create(mFontTexture48, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 48, true, Color.RED);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture48);
	    mEngine.getFontManager().loadFont(this.mFont48);
	  	  
	    this.mFontTexture36 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont36 = FontFactory.create(mFontTexture36, Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC), 36, true, Color.RED);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture36);
	    mEngine.getFontManager().loadFont(this.mFont36);
	  	  
	    this.mFontTexture12 = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont30 = FontFactory.create(mFontTexture12, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC), 30, true, Color.YELLOW);
	    mEngine.getTextureManager().loadTexture(this.mFontTexture12);
	    mEngine.getFontManager().loadFont(this.mFont30);
	    
	    this.mFont30TitleTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mFont30Title = FontFactory.create(mFont30TitleTexture, Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC), 30, true, Color.BLACK);
	    mEngine.getTextureManager().loadTexture(this.mFont30TitleTexture);
	    mEngine.getFontManager().loadFont(this.mFont30Title);
	  	  
	    this.mSFontTexture36 = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    mSFont36 = FontFactory.createStroke(mSFontTexture36, Typeface.create(Typeface.SERIF, Typeface.BOLD), 30, true, Color.RED, 1, Color.WHITE);
	    mEngine.getTextureManager().loadTexture(this.mSFontTexture36);
	    mEngine.getFontManager().loadFont(this.mSFont36);

	    try
	    {
	  	    //Get Sound Effects for Puzzle board
	    	SoundFactory.setAssetBasePath("sfx/");	    	 
	    	// If a sound fails to load, the exception is dropped, and that sound and all after it
	    	// stay null.
	    	this.mLockSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "lock.ogg");
	    	this.mSlideSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "slidesound.ogg");
	    	this.mBonusSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "bonussound.ogg");
	    	this.congratSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "congratsound.ogg");
	    	this.placeErrorSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "placeerrorsound.ogg");
	    	this.timeFreezeSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "timefreeze.ogg");
	    	this.countdownSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "countdown.ogg");
	    }
	    catch (final IOException e) {	
	    }
	    try
	    {
		    // Music has its own try, so a sound failure does not stop it from loading.
		    MusicFactory.setAssetBasePath("sfx/");	    	 
		    this.mOCSMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "bach_fugue.ogg");
		    this.mOCSMusic.setLooping(true);
	    	this.mOCSMusic.setVolume(0.3f);
	    }
	    catch (final IOException e) {
		}
		
	}

	

}
