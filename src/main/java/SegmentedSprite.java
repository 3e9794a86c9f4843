/*
 * An actor drawn either as one 12 by 12 sprite frame or as a chain of such segments running from
 * its position to the screen edge along the level's move direction. initialize must run after
 * image, single, segmented and rotation are set; draw does nothing before that. draw and refresh
 * alternate through dirty, so the actor moves at most once per drawn frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

 /* Base class for segmented sprites.
 */
public abstract class SegmentedSprite extends Actor {

	public boolean canMove;

	public short power;

	public Sprite sprite;
	public Image image;

	public boolean segmented = false; // is this character segmented?
	public Vector segments = null; // sprites of the segments
	public byte steps = 3;
	
	public boolean single = true;
	private byte frame;
	public int rotation;
	private boolean started;
	
	public boolean mirrored = false;

	public boolean dirty = true;
	// Constructor
	public SegmentedSprite(GameScreen screen, int x, int y, short power, byte kind) {
		
		super(screen);		
		this.x = x;
		this.y = y;

		this.power = power;
		this.frame = kind;
		
		canMove = true;
		started = false;
	}	
	public void initialize() {
		if (segmented) {
			buildSegments();
		} else if (single){
			sprite = new Sprite(image, 12, 12, screen);

			if (rotation == 180 || rotation == 90) {
				// Rotations of 90 and 180 mirror the frame index, e.g. 4 frames and frame 1 give 4
				// - 1 + 1 = 4.
				this.frame = (byte) (sprite.getSequenceLength() - this.frame + 1);
			}
			sprite.setFrame(this.frame);
		}
		started = true;
	}	
	// Creates a row of segments laid out along the direction of movement
	private void buildSegments() {		
		if (!segmented)
			return;
		screen.player.beamHit = false;
		// Two extra segments beyond the count needed to reach the edge.
		int segmentsCount = this.countSegments() + 2;

		segments = new Vector(0);

		int factorX = 0, factorY = 0;
		byte direction = screen.level.moveDirection;
		if (mirrored) 
		{
			// Mirroring flips the direction; on a special level it then passes through opposite as
			// well.
			direction = flipDirection(direction);
			if (GameLevel.specialLevel)
				direction = opposite(direction);
		}
		// 1 = up, 2 = down, 3 = left, 4 = right
		switch (direction) {
		case 1:
			factorX = 0;
			factorY = -1;
			break;
		case 2:
			factorX = 0;
			factorY = 1;
			break;
		case 3:
			factorX = -1;
			factorY = 0;
			break;
		case 4:
			factorX = 1;
			factorY = 0;
			break;
		}
		sprite = new Sprite(image, 12, 12, screen);
		sprite.setFrame(this.frame);
		
		if (rotation == 180 || rotation == 90) 
		{
				this.frame = (byte) (sprite.getSequenceLength() - this.frame + 1);
		}
		for (int i = 0; i < segmentsCount; i++) 
		{
			sprite = new Sprite(image, 12, 12, screen);			
			sprite.setFrame(this.frame);
			// Segments are 11 pixels apart, so the 12-pixel tiles overlap by one pixel.
			sprite.setOffset(x + (factorX * i * 11), y + (factorY * i * 11));
			segments.addElement(sprite);
		}
	}	
	private byte countSegments() {
		byte direction = screen.level.moveDirection;
		if (mirrored)
		{
			direction = flipDirection(direction);
			if (GameLevel.specialLevel)
				direction = opposite(direction);
		}
		switch (direction) {
		case 1:
			// Tiles needed to reach the edge, e.g. moving up from y 30 gives 30 / 12 + 1 = 3.
			return (byte) (y / 12 + 1);
		case 2:
			return (byte) ((screen.getHeight() - y) / 12);
		case 3:
			return (byte) (x / 12 + 1);
		case 4:
			return (byte) ((screen.getWidth() - x) / 12 + 1);
		default:
			return 0;
		}
	}
	/**
	 * Swaps 1 with 2 and 3 with 4; any other value gives 3.
	 */
	private byte flipDirection(byte direction) {
		int d = 3;
		switch (direction) {
		case 1:
			d = 2;
			break;
		case 2:
			d = 1;
			break;
		case 3:
			d = 4;
			break;
		case 4:
			d = 3;
			break;
		}
		return (byte) d;
	}
	public void draw(Graphics g) {
		if (!started)
			return;
		if (single)
		{			
			sprite.setOffset(x, y);			
			sprite.draw(g);
		}
		else if (segmented) 
		{
			for (byte i = 0; i < segments.size() ; i++)
			{				
				Sprite sprite = (Sprite) segments.elementAt(i);								
				sprite.draw(g);			
			}	
		}	
		// For vertical movement the HUD is redrawn over this sprite.
		if (screen.level.moveDirection == 2 || screen.level.moveDirection == 1)
		{
			screen.drawHud(g);
		}	
		dirty = false;
	}
	public void refresh() {
		// Skips until draw clears dirty, so no second move happens before the next draw.
		if (dirty)
		{
			return;
		}
		if (canMove) 
		{
			moveOpposite(screen.level.moveDirection, false);
		}
		dirty = true;
	}	
}
