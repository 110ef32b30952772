import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleBoard {
	

	// Number of animation frames
	public static int bounceFrames = 15;
	public static int slideFrames = 15;
	
	// Position of empty cell
	private Cell emptyCell = new Cell(0, 0);

	// Values of cells
	public int tiles[][];

	public int goalTiles [][];
	
	// Should numbers be displayed?
	public boolean showNumbers = false;

	// Width in columns
	private int columns = 4;
	
	// Height in rows
	private int rows = 4;
	
	// Current frame
	private int frameCount;
	
	// Current value of the cell's bounce animation counter
	private int bounceCounter;
	
	// Current value of slide animation counter
	private int slideCounter;
	
	// Random number generator for shuffling
	private Random random = new Random();
	
	// Is cached background valid?
	private boolean dirty = false;
	
	// Direction of last move vertical
	private int moveDy;
	
	// Direction of last move horizontal
	private int moveDx;
	
	// Is puzzle being shuffled? (special logic)
	private boolean shuffling = false;
	
	// Source picture cut into tiles
	private Image picture;
	
	// Animation frames for empty cell
	private Image[] spriteImages = new Image[2];
	
	// Cached composed background
	private Image buffer;

	public PuzzleBoard(int difficulty, Image image, boolean predefinedPuzzle) {
		
		
		picture = image;
		
		buffer = Image.createImage(picture.getWidth(), picture.getHeight());
			
		// Load sprite
		for (int i = 0; i < spriteImages.length; i++) {
			try {
				// Sprite names use difficulty before it is clamped below. A missing image leaves
				// that slot null.
				spriteImages[i] = Image.createImage("/" + difficulty + i);
			} catch (IOException ioe) {
				
			}
		}
		
		if(difficulty < 0) {
			difficulty = 0;
		} else if(difficulty > 2) {
			difficulty = 2;
		}
		
		// Calculate the 'dimensions'
		switch(difficulty) {
		case 0: // Easy
			columns = 3;
			rows = 3;
			break;
		case 1: // Medium
			columns = 3;
			rows = 4;
			break;
		case 2: // Hard
			columns = 4;
			rows = 4;
			break;
		}
		
	

		// Arrays are indexed [x][y], column first.
		tiles = new int[columns][rows];
		goalTiles = new int[columns][rows];
		
		if(!predefinedPuzzle) { // initialize random puzzle
			// Initialize a solved board
			for(int y = 0; y < rows; y++)
					for(int x = 0; x < columns; x++) {
						tiles[x][y] = y * columns + x + 1;
						goalTiles[x][y] = y * columns + x + 1;
					}

			
			// Bottom-right is the empty cell in the solved layout, matching isSolved.
			tiles[columns - 1][rows - 1] = 0;
			emptyCell.x = columns - 1;
			emptyCell.y = rows - 1;
			shuffle();

			// The random puzzle opens with a slide-in. It must be set after shuffle, because every
			// move calls startBounce, which zeroes slideCounter.
			slideCounter = slideFrames; // start slide-in animation of all tiles

			
			
		} else {
			//initialize goal puzzle
			
			for(int y = 0; y < rows; y++)
				for(int x = 0; x < columns; x++) {
					goalTiles[x][y] = y * columns + x + 1;
				}
			
			// A predefined puzzle leaves tiles all zero until setTile fills them.
			slideCounter = 0; // no slide-in animation for predefined puzzle
			
		}
		
		
		
		// Initialize counters
		frameCount = 0;

		
		
	
		
		
		
		moveDy = 0;
		moveDx = 0;
	}
	

	
	/**
	 * This returns the 1-based row-major position of the tile value in goalTiles. If the value is
	 * absent, it returns cells+1.
	 */
	private int indexOfTile(int tile) {
		int count = 1;
		for(int y = 0; y < rows; y++)
			for(int x = 0; x < columns; x++) {
				if(goalTiles[x][y] == tile) {
					return count;
				}
				count++;
			}
		return count;
	}

	
	// randomly shuffle puzzle
	private void shuffle() {
		
		int move = 0;
		shuffling = true;
		
		
		// The shuffle is 150 random legal moves from the solved board, so the result stays
		// solvable. Off-board moves simply do nothing.
		for (int i = 0; i < 150; i++) { 
			
			move = Math.abs(random.nextInt()) % 4;

			if (move == 0)
				moveDown();
			 else if (move == 1)
				moveUp();
			 else if (move == 2)
				moveRight();
			 else if (move == 3)
				moveLeft();
		  
		}
		  
		
		shuffling = false;
	}
	
	/**
	 * Callers pass emptyCell as a and the neighbour as b. Bounds are checked before anything
	 * changes, so an off-board move leaves the tiles and empty cell as they were.
	 */
	private void swapCells(Cell a, Cell b) {
		// Reset animation
		
		moveDx = 0;
		moveDy = 0;
		
		// Repaint required
		
		dirty = false;
		// Check bounds
		if (a.x < 0 || a.y < 0 || a.x >= columns || a.y >= rows
				|| b.x < 0 || b.y < 0 || b.x >= columns || b.y >= rows) {
			return;
		}
		
		// Swap cells
		int swap = tiles[a.x][a.y];
		tiles[a.x][a.y] = tiles[b.x][b.y];
		tiles[b.x][b.y] = swap;
		
		// Store the empty cell
		if (tiles[b.x][b.y] == 0) {  //swap with empty spot: init empty spot coordinates
			// Both branches store b as the empty cell; after a move from the empty cell, b now
			// holds 0.
			emptyCell = b;
		} else if (tiles[a.x][a.y] != 0){ //swap with tile: init empty spot coordinates
			emptyCell = b;
		}
		
		// Init animation counters
		moveDx = -b.x + a.x;
		moveDy = -b.y + a.y;
			
		
	
		// Deduct from score
		if(!shuffling) {
			LevelScreen.score -= 10;
		}
			
		// Points never drop below zero.
		if (LevelScreen.score < 0)
			LevelScreen.score = 0;
	}
	
	
    public final void paint(Graphics g) {
    	
    	Image tile=null; 
    	
    	int sx, sy; // Sprite offset
    	int cw, ch; // Cell width, cell height
    	int x, y; // Counters
    	
      	// Calculate how wide/high a cell is
    	cw = GameScreen.screenWidth / columns;
    	ch = GameScreen.screenHeight / rows;
    	
    	// Default drawing color
    	g.setColor(0);
    	
    	// Update the background
    	if (slideCounter!=0)
			dirty = false;
    	// The buffer is rebuilt when dirty is false, and on every frame of the slide.
    	if (!dirty) {
    	
    		dirty = true;
    	
    		Graphics bufferCanvas = buffer.getGraphics();
    		
    		// Clear screen
        	bufferCanvas.setColor(0);
        	bufferCanvas.fillRect(-1, -1, GameScreen.screenWidth + 4,
        			GameScreen.screenHeight + 4); 
        	
        	for (x = 0; x < columns; x++) {
				for (y = 0; y < rows; y++) {
					if ((x != emptyCell.x || y != emptyCell.y)) {
						
						// The tile that just moved is left out of the cached buffer and drawn on
						// top each frame so it can animate.
						if (bounceCounter==0 || (x != emptyCell.x + moveDx || y != emptyCell.y + moveDy))
							 drawTile (bufferCanvas , GameScreen.screenWidth , GameScreen.screenHeight ,
									 cw , ch , x, y);
					}
				}
         	}
        	
        	
    	}
    	
    	// Draw the tiles image to the screen
    	g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    	
    	
    	// Draw the cells
    	
    
		if (slideCounter!=0)
			return;		
		
		for (x = 0; x < columns; x++) {
			for (y = 0; y < rows; y++) {

				if ((x == emptyCell.x && y == emptyCell.y)
					|| (x == emptyCell.x + moveDx && y == emptyCell.y + moveDy) ){
					// The sprite frame flips every 4 frames, and x+y staggers neighbouring cells.
					tile = spriteImages[((frameCount >> 2) + x + y) % 2 ];
					sx = sy = 0;


					// Display it
					g.drawImage(tile, x * cw + sx, y * ch + sy, Graphics.TOP | Graphics.LEFT);

				} else if (slideCounter==0 && showNumbers) {
					// Draw cell number
					drawLabel(g, x * cw + (cw / 2), y * ch + (ch / 2),
						String.valueOf(indexOfTile(tiles[x][y])));
				}

			}	
		}
		
		
		//show "bounce" tile: empty position
		if(moveDx != 0 || moveDy !=0 ) {
			
			x = emptyCell.x + moveDx;
			y = emptyCell.y + moveDy;	
			
			drawTile (g, GameScreen.screenWidth , GameScreen.screenHeight ,
					cw , ch , x, y);
				
			if(slideCounter==0 && showNumbers)
				drawLabel(g, x * cw + (cw / 2), y * ch + (ch / 2),
						String.valueOf(indexOfTile(tiles[x][y])));
		}
		
		

    }
    
    private void drawLabel(Graphics g, int x, int y, String str) {
    	g.setFont(Font.getFont(Font.FACE_SYSTEM, 
				Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(0xffffff);
		// White copies one pixel above and below give the red text an outline.
		g.drawString(str, x, y - 1, Graphics.BASELINE | Graphics.HCENTER);
		g.drawString(str, x, y + 1, Graphics.BASELINE | Graphics.HCENTER);
		
		g.setColor(0xed141f);
		
		g.drawString(str, x, y, Graphics.BASELINE | Graphics.HCENTER);
		
    }
    
    private void drawTile (Graphics g, int width, int height, int cw, int ch, 
			int x, int y){
    	
    	int px, py; // Picture x and y coordinate
    	int sx = 0, sy = 0; // Slide offset
		int o;
		
	
		// Convert the current x,y cell's value to picture coordinates
		px = (tiles[x][y] - 1) % columns;
		py = (tiles[x][y] - 1) / columns;
		
	
		
		// Perform bounce animation?
		if ((slideCounter == 0) && (bounceCounter != 0) && (x == emptyCell.x + moveDx) && (y == emptyCell.y + moveDy)) {
			
		
			int mx, my;
			int bx, by;
			int ix, iy;
			int bz1, bz2;
			
			// Current animation offset
			o = (bounceCounter << 8) / bounceFrames;
			
			// Max placement
			mx = moveDx * o;
			my = moveDy * o;
			bx = -((mx * cw) >> 8);
			by = -((my * ch) >> 8);
			
			// Sizes for borders
			bz1 = Math.abs((Math.abs( mx >> 4) << 2) - 32) - 16;
			bz2 = Math.abs((Math.abs( my >> 4) << 2) - 32) - 16;

			// Insets of the shrunk tile
			ix = (cw - ((cw * Math.abs(bz1)) >> 4)) >> 1;
			iy = (ch - ((ch * Math.abs(bz2)) >> 4)) >> 1;

			// Set clipping area and draw current tile
			g.setClip(x * cw + bx + ix, y * ch + by + iy, cw - 2 * ix, ch - 2 * iy);
			g.drawImage(picture, x * cw + bx - (px * cw), y * ch + by - (py * ch), Graphics.TOP | Graphics.LEFT);
			
			// Reset clipping area and draw borders
			g.setClip(0, 0, width, height);
			
			// main border line
			g.setColor( 0xffffff);
			g.drawRect(x * cw + 1 + bx + ix, y * ch + 1 + by + iy, (cw * Math.abs(bz1) >> 4) - 1, (ch * Math.abs(bz2) >> 4) - 1);
			
			
			
			
			g.setColor( 0x777777);
			g.drawRect(x * cw + bx + ix, y * ch + by + iy, (cw * Math.abs(bz1) >> 4), (ch * Math.abs(bz2) >> 4));
			
			return;
		}
		if(slideCounter != 0) { // slide animation
			// With slideFrames 15, end is 7. Tiles stay fully displaced while slideCounter is
			// above 7, then slide home over the last 7 frames.
			int end = slideFrames >> 1;
			int slideCounterMin = Math.min(end, slideCounter);
			
			
			// The bounce starts when the slide reaches its midpoint.
			if (slideCounter == end)
				bounceCounter = bounceFrames;
			
			// The tile is drawn offset toward its picture cell, so during the slide-in each tile
			// appears to come from its solved position.
			sx = -(((x - px) * cw * slideCounterMin) / end);
			sy = -(((y - py) * ch * slideCounterMin) / end);
		}
		
	
		
		// Set clipping area and draw current tile
		g.setClip(x * cw + sx, y * ch + sy, cw, ch);
		
		g.drawImage(picture, x * cw + sx - (px * cw), y * ch + sy - (py * ch), Graphics.TOP | Graphics.LEFT);
		
		
		// Reset clipping area and draw borders
		g.setClip(0, 0, width, height);
		
		
		
		g.setColor(0xffffff);
		g.drawRect(x * cw + 1 + sx, y * ch + 1 + sy, cw - 2, ch - 2);

		
		
		g.drawRect(x * cw + 1 + sx, y * ch + 1 + sy, cw - 1, ch - 1);
						
		g.setColor(0x777777);
		g.drawRect(x * cw + sx, y * ch + sy, cw, ch);
		
    }
    
	//returns 1 if level completed, 0 otherwise
	public final int update() {
		
		
			
		
		// Increase animation counters
			if (slideCounter > 0) {
				
				// Final repaint required?
				if ((slideCounter == 1))
					dirty = false;
	
				slideCounter--;
			}
			
			frameCount++;
			
					
			if (bounceCounter > 0)
				bounceCounter--;
		
		
	
		// Winner?
		if (isSolved()) {
			return 1;
		}	
		
		
			
		return 0;
	}
	
	//*******************************************************************************************
	//***************************************** MOVES *********************************************
	//*******************************************************************************************
	
	private void startBounce () {
		// Starting a bounce cancels any slide in progress.
		bounceCounter = bounceFrames;
		slideCounter = 0;
	}
	
	
	// Move the empty cell down
	public final void moveDown() {

		swapCells(emptyCell, new Cell(emptyCell.x, 
				emptyCell.y + 1));
			startBounce();
	}

	// Move the empty cell up
	public final void moveUp() {

		swapCells(emptyCell, new Cell(emptyCell.x, 
				emptyCell.y - 1));
			startBounce();
	}

	// Move the empty cell right
	public final void moveRight() {

		swapCells(emptyCell, new Cell(emptyCell.x + 1, 
				emptyCell.y));
			startBounce();
	}

	// Move the empty cell left
	public final void moveLeft() {

		swapCells(emptyCell, new Cell(emptyCell.x - 1, 
				emptyCell.y));
		
			startBounce();
	}
			
	
	// ******************************************************************************************
	// **************************************MOVES*************************************************
	//*******************************************************************************************
	
	public final void setTile(int px, int py, int value) {
		
		tiles[px][py] = value;
		// Reposition the empty cell if we're trying to place 0
		// at the current position.
		if (value == 0) {
			emptyCell.y = py;
			emptyCell.x = px;
		}
			
		
	}
	
	public final boolean isSolved() {
		// Check numbering
		if (bounceCounter!=0) // on initial bounce, no checking
			return false;
		
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				if (x == (columns - 1) 
						&& y == (rows - 1)) {
					if (tiles[x][y] !=  0) {						
						return false;
					}
				} else {
					if (tiles[x][y] !=  y * columns + x + 1) { 
						return false;
					}
				}
			}
		}
				
		return true;
	}	
}
