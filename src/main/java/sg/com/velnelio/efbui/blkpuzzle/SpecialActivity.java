/*
 * Extends the level screen with a two-stage hint: two arrow sprites are cut from one image, placed
 * beside the key sprite and over the centre of the fifth block, and kept hidden until
 * displayArrows runs. onLoadResources must run before onLoadScene, because the sprites are built
 * from the regions it creates, and the inherited sprKey and sprBlocks must already be placed when
 * the arrows are positioned. The first arrow blinks three times, and only when that loop finishes
 * does the second arrow appear and blink three times.
 */
package sg.com.velnelio.efbui.blkpuzzle;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

public class SpecialActivity extends LevelActivity{
	private Scene specialScene;
	private Texture arrowTexture;
	private TextureRegion arrowsTextureRegion;
	private TextureRegion arrow1TextureRegion;
	private TextureRegion arrow2TextureRegion;
	private Sprite sprArrow1;
	private Sprite sprArrow2;
	
	@Override
	public void onLoadResources() {
		super.onLoadResources();
		
		// The 128x128 texture holds both arrows stacked, with the image placed at 0,0. The first
		// arrow is rows 0 to 47 and the second is rows 48 to 95, each 128 pixels wide.
		this.arrowTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.arrowsTextureRegion = TextureRegionFactory.createFromAsset(this.arrowTexture, this, "gfx/general/arrows.png", 0, 0);
		this.arrow1TextureRegion = TextureRegionFactory.extractFromTexture(arrowTexture,    0, 0, 128, 48);
		this.arrow2TextureRegion = TextureRegionFactory.extractFromTexture(arrowTexture,      0, 48, 128, 48);
		this.mEngine.getTextureManager().loadTexture(this.arrowTexture);
	}

	@Override
	public Scene onLoadScene() {
		this.specialScene = super.onLoadScene();
		//special clue
		this.sprArrow1 = new Sprite(sprKey.getX()-arrow1TextureRegion.getWidth(), sprKey.getY(), arrow1TextureRegion);
		this.sprArrow1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.sprArrow1.setVisible(false);
		// Attached hidden to the scene's last layer, so nothing shows until displayArrows.
		this.specialScene.getLastChild().attachChild(sprArrow1);

		// The second arrow's top-left corner sits at the centre of block index 4.
		this.sprArrow2 = new Sprite(sprBlocks[4].getX()+ sprBlocks[4].getWidth()/2, sprBlocks[4].getY() + sprBlocks[4].getHeight()/2 , arrow2TextureRegion);
		this.sprArrow2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.sprArrow2.setVisible(false);
		this.specialScene.getLastChild().attachChild(sprArrow2);

		return this.specialScene;
	}
	
	@Override
	protected void displayArrows() {
		this.sprArrow1.setVisible(true);
	    this.sprArrow1.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener () {
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				//attach arrow2
				sprArrow2.setVisible(true);
				sprArrow2.registerEntityModifier(
					new LoopEntityModifier(3,  
						new SequenceEntityModifier(new AlphaModifier(.5f, 1, 0), 
		                         			   new AlphaModifier(.5f, 0, 1))
				));
			} },3,
				new SequenceEntityModifier(new AlphaModifier(.5f, 1, 0), 
            			 				   new AlphaModifier(.5f, 0, 1))
	    ));
	}		
}
