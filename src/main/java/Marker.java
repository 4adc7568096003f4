import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final
class Marker
{
    /**
     * Parallel arrays. Entry i puts preview image q<imageIds[i]> at map pixel (baseXs[i],
     * baseYs[i]) in stage index tileIds[i], for example (64, 768) in stage 33.
     */
    static final int[] imageIds = { 1 };
    static final int[] tileIds = { 33 };
	static final int[] baseXs = { 8 * 8 };
	static final int[] baseYs = { 12 * 64 };
    static Image previewImage;
    static Sprite previewSprite;
	static int selectedIndex;
	static boolean found;

	
    /**
     * Take the available sprite for the marker and make it a sprite.
     */
	static
	void createSprite()
	{
        // Uses 32 x 64 frames. The image field is dropped afterwards so that only the sprite keeps
        // it.
        previewSprite = new Sprite(previewImage, 32, 64);
		previewSprite.setFrame(0);
		
		previewImage = null;
		System.gc();
	}


    /**
     * set the position of the marker image
     * @param offsetX
     * @param offsetY
     */
    static
    void setPosition(int offsetX, int offsetY)
    {
		// previewSprite is built only when found is true, so every use must check found first.
		if(found)
    	{
			previewSprite.setPosition(offsetX, offsetY);
    	}
    }


    /**
     * draw the sprite if it present
     * @param graphics
     */
    static
    void drawPreview(Graphics graphics)
	{
		if(found)
			previewSprite.paint(graphics);
	}
}
