/*
 * Runs the enemies of the current chapter. initLevel fills enemies with one short row per enemy,
 * and the load methods fetch that chapter's sprite sheets. updateAll then advances each active
 * row's state machine once per call, and drawAll paints rows of kinds 0 to 2 from those sheets.
 * All per-enemy state lives in the rows, addressed by the *Index and *FrameCounter column fields.
 * The GameScreen passed in supplies the chapter, camera offsets, resources and the player, whose
 * position and state this code both reads and writes. initLevel must run before updateAll, drawAll
 * or isThreatening, and both load methods must run before drawAll reaches a row that needs their
 * sheets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EnemyManager {

	// Column indices into each enemy row of enemies.
	public short stateIndex = 0;
	/**
	 * Facing 0 moves the enemy toward larger x and draws from the mirrored sheet. Facing 1 moves
	 * it toward smaller x and draws the unmirrored sheet.
	 */
	public short facingIndex = 1;
	public short kindIndex = 2;
	/**
	 * Only rows with 1 here are updated by updateAll; the dead sequence sets it to 0 when it
	 * finishes.
	 */
	public short activeIndex = 3;
	public short xIndex = 4;
	public short yIndex = 5;
	/**
	 * Per-call step while patrolling; the chase branch of updateMovement uses a fixed step of 10
	 * instead.
	 */
	public short speedIndex = 6;
	/**
	 * maxXIndex and minXIndex bound both patrol and chase moves, and they also define the span in
	 * which the player is noticed.
	 */
	public short maxXIndex = 7;
	public short minXIndex = 8;
	/**
	 * Starts at 100; the health bar maps 0..100 onto 0..49 pixels.
	 */
	public short hpIndex = 9;
	public short damageIndex = 10;

	/**
	 * Index into the current kind's rectangle and offset tables, and always taken from one of the
	 * frame sequences below.
	 */
	public short frameIndex = 12;
	/**
	 * Each counter is a position in its own sequence, so switching state does not disturb the
	 * other counters.
	 */
	public short walkFrameCounter = 14;
	public short idleFrameCounter = 15;
	public short attackFrameCounter = 16;
	public short hurtFrameCounter = 17;
	public short deadFrameCounter = 18;
	/**
	 * Filled by setFrameSize from the current frame's rectangle, then read by checkPlayerHit for
	 * the hit box and by drawEnemy for the bar height.
	 */
	public short widthIndex = 19;
	public short heightIndex = 20;
	public short damageStateIndex = 21;
	public short hiddenFrameCounter = 22;
	/**
	 * Rows start at -1. updateMovement sets it to 0 when it chases and back to -1 when the player
	 * leaves the span. A value of 0 lets state 0 cut short to state 1 and lets updateMovement turn
	 * toward the player.
	 */
	public short timerIndex = 24;
	/**
	 * When this column is 0, the flash count runs 1, 2, 3, then resets to 0 and sets this back to
	 * -1, which takes four calls.
	 */
	public short flashTimerIndex = 25;
	public short flashCountIndex = 26;
	
	/**
	 * Set to the row of the last enemy whose box overlapped the player in checkPlayerHit.
	 */
	public int hitEnemyIndex = -1;
	/**
	 * One row of 27 shorts per enemy, replaced as a whole by initLevel.
	 */
	public short[][] enemies = null;
	/**
	 * The main sheets draw all states except 5, and the sub sheets draw state 5 with the death
	 * rectangles. Each *Flipped image is the one drawn for facing 0.
	 */
	public Image mainImage = null;
	public Image subImage = null;
	public Image mainImageFlipped = null;
	public Image subImageFlipped = null;
	/**
	 * Kind 0 body frames as {srcX, srcY, width, height} inside the main sheet, indexed by the
	 * frame column.
	 */
	public short[][] bodyRects = { { 0, 5, 21, 30 }, { 21, 5, 18, 31 }, { 39, 5, 19, 31 }, { 58, 5, 21, 31 }, { 79, 5, 19, 31 }, { 98, 5, 17, 31 }, 
			{ 115, 5, 18, 31 }, { 133, 4, 18, 32 }, { 151, 4, 18, 32 }, { 169, 8, 29, 28 }, { 198, 0, 25, 36 }, { 223, 2, 39, 34 }, { 262, 15, 24, 21 }, 
			{ 286, 10, 20, 26 }, { 306, 11, 18, 25 }, { 324, 12, 28, 24 }, { 352, 29, 34, 7 } };
	/**
	 * Kind 0 rectangles for states 5 and 6, read from the sub sheet when drawn in state 5 and used
	 * for sizing in both.
	 */
	public short[][] deathRects = { { 0, 7, 19, 26 }, { 19, 25, 39, 8 }, { 58, 24, 38, 9 }, { 96, 25, 31, 8 }, { 127, 24, 38, 9 }, { 166, 2, 20, 31 }, 
			{ 186, 4, 20, 29 }, { 206, 13, 29, 20 }, { 235, 4, 20, 29 }, { 255, 9, 21, 24 }, { 276, 15, 25, 18 } };
	
	/**
	 * Per-frame x shifts for kind 0, as {shift when facing 1, shift when facing 0}. These shifts
	 * are used both for drawing and for the hit box.
	 */
	public short[][] bodyOffsets = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { -5, 9 }, { -19, 0 }, 
			{ -4, 0 }, { 0, 0 }, { -2, 9 }, { 0, 0 }, { 0, 0 } };
	
	/**
	 * One entry per update tick: frame 6 is held 8 ticks, 7 for 4, 8 for 6, 7 for 4, and then 6
	 * for 8, which gives 30 ticks in all.
	 */
	public short[] walkFrameSeq = { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6 };
	/**
	 * Each idle frame 0..5 is held for 3 ticks, 18 ticks in all.
	 */
	public short[] idleFrameSeq = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5 };
	/**
	 * Nine ticks: frame 9 for four, then 10 and 11 once each, then 12 for three, after which the
	 * row returns to state 0.
	 */
	public short[] attackFrameSeq = { 9, 9, 9, 9, 10, 11, 12, 12, 12 };
	public short[] hurtFrameSeq = { 14, 14, 14, 14 };
	public short[] deadFrameSeq = { 15, 15, 15, 15, 16, 16, 16, 16 };
	/**
	 * Frames 19 to 22, each held 5 ticks, played in state 6.
	 */
	public short[] hiddenFrameSeq = { 19, 19, 19, 19, 19, 20, 20, 20, 20, 20, 21, 21, 21, 21, 21, 22, 22, 22, 22, 22 };
	
	/**
	 * Kind 1 tables follow the same layouts as kind 0, with their own frame numbers and sizes.
	 */
	public short[][] bodyRects1 = { { 0, 0, 9, 30 }, { 10, 0, 13, 30 }, { 23, 0, 15, 30 }, { 38, 0, 10, 30 }, { 48, 0, 13, 30 }, { 61, 0, 15, 30 }, 
			{ 76, 10, 19, 20 }, { 95, 9, 18, 21 }, { 113, 10, 19, 20 }, { 132, 9, 15, 21 }, { 147, 9, 18, 21 }, { 167, 9, 30, 21 }, { 199, 6, 25, 24 }, 
			{ 224, 2, 17, 28 }, { 241, 3, 15, 27 }, { 258, 6, 16, 24 }, { 274, 5, 16, 25 }, { 290, 9, 14, 21 }, { 304, 25, 31, 5 } };
	
	public short[][] deathRects1 = { { 0, 25, 37, 9 }, { 37, 24, 36, 10 }, { 73, 24, 38, 10 }, { 112, 4, 12, 30 }, { 124, 3, 15, 31 }, { 139, 3, 34, 31 }, 
			{ 173, 0, 14, 34 }, { 187, 6, 16, 28 }, { 203, 10, 20, 24 } };
	
	public short[][] bodyOffsets1 = { { 0, 0 }, { -2, -6 }, { -3, -8 }, { 0, -2 }, { -3, -3 }, { -5, -7 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, 
			{ 0, -6 }, { -29, -4 }, { -22, 0 }, { 0, -10 }, { 0, -5 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	
	public short[] walkFrames1 = { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6 };
	/**
	 * Kind 1 idle frames are held 2 ticks each, so its loop is 12 ticks, against 18 for kind 0.
	 */
	public short[] idleFrames1 = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
	public short[] attackFrames1 = { 9, 9, 9, 9, 10, 11, 12, 13, 14, 14, 14 };
	public short[] hurtFrames1 = { 15, 15, 15, 15, 15, 15 };
	public short[] deadFrames1 = { 17, 17, 17, 17, 18, 18, 18, 18 };
	public short[] hiddenFrames1 = { 20, 20, 20, 21, 21, 21, 22, 22, 22, 23, 23, 23 };
	
	/**
	 * Kind 2 tables, in the same layouts as kind 0.
	 */
	public short[][] bodyRects2 = { { 0, 3, 16, 33 }, { 17, 0, 17, 35 }, { 34, 2, 21, 33 }, { 55, 2, 17, 33 }, { 73, 0, 21, 35 }, { 94, 2, 19, 33 }, 
			{ 113, 0, 20, 35 }, { 133, 0, 19, 35 }, { 152, 0, 20, 35 }, { 172, 3, 29, 32 }, { 201, 7, 31, 28 }, { 232, 7, 39, 28 }, { 271, 6, 59, 29 },
			{ 330, 3, 29, 32 }, { 359, 4, 17, 31 }, { 376, 27, 34, 8 } };
	
	 public short[][] bodyOffsets2 = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { -5, 3 }, { -13, 3 }, { -31, 1 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	public short[][] deathRects2 = { { 0, 14, 35, 11 }, { 35, 24, 34, 11 }, { 69, 26, 36, 9 }, { 105, 0, 15, 35 }, { 121, 0, 19, 35 }, { 140, 18, 32, 17 }, 
			{ 172, 5, 16, 30 }, { 188, 8, 16, 27 }, { 204, 12, 19, 23 } };
	
	 public short[] walkFrames2 = { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6 };
	 public short[] idleFrames2 = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
	 public short[] attackFrames2 = { 9, 9, 9, 9, 10, 11, 12, 12, 12 };
	 public short[] hurtFrames2 = { 13, 13, 13, 13, 13, 13 };
	 public short[] deadFrames2 = { 14, 14, 14, 14, 15, 15, 15, 15 };
	 public short[] hiddenFrames2 = { 20, 20, 20, 21, 21, 21, 22, 22, 22, 23, 23, 23 };
	/**
	 * Shared game context; this class reads and writes game.player directly.
	 */
	public GameScreen game;

	public EnemyManager(GameScreen game){ 
		this.game=game;
	}

	/**
	 * Chapters 1 to 4 each get a fresh table. Any other chapter leaves enemies as it was, which is
	 * null if no chapter has been loaded yet, and the loops over enemies.length would then throw.
	 */
	public final void initLevel() {
		switch (game.chapter) {
		case 1:
			// Row layout: state 0, facing, kind, active 1, x, y, speed 2, maxX, minX, hp 100,
			// damage 10, then column 11 and the counters. damageState, timer and flashTimer start
			// at -1, and flashCount starts at 0. Chapter 1 uses kind 0 facing 0.
			enemies=new short[][] { { 0, 0, 0, 1, 600, 173, 2, 740, 575, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 1100, 173, 2, 1190, 1080, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 1600, 101, 2, 1730, 1560, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 1800, 221, 2, 1850, 1780, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 2200, 173, 2, 2355, 2120, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 2500, 101, 2, 2650, 2490, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 2870, 173, 2, 2885, 2856, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 2800, 288, 2, 2920, 2720, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 } }; 
			break;
		case 2:
			// Chapter 2 uses kind 1, starting with facing 1.
			enemies=new short[][] { { 0, 1, 1, 1, 200, 435, 2, 410, 80, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 600, 315, 2, 700, 640, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 300, 693, 2, 850, 168, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 1050, 435, 2, 1184, 1034, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 1300, 219, 2, 1390, 1260, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 1400, 363, 2, 1464, 1392, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 1600, 243, 2, 1800, 1570, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 1700, 123, 2, 1780, 1600, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 2100, 123, 2, 2150, 2030, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 2500, 387, 2, 2650, 2460, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 1, 1, 2760, 219, 2, 2790, 2750, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 } };
			break;
		case 3:
			// Chapter 3 reuses kind 0, matching the enemy1 sheets that the load methods pick for
			// it.
			enemies=new short[][] { { 0, 0, 0, 1, 700, 147, 2, 740, 690, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 900, 195, 2, 920, 880, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 1300, 147, 2, 1420, 1330, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 2250, 267, 2, 2280, 2230, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 0, 0, 1, 1430, 315, 2, 1440, 1420, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 } };
			break;
		case 4:
			// Chapter 4 uses kind 2, starting with facing 1.
			enemies=new short[][] { { 0, 1, 2, 1, 200, 245, 2, 260, 190, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 2, 1, 500, 245, 2, 580, 450, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 2, 1, 900, 245, 2, 920, 820, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 2, 1, 1360, 101, 2, 1380, 1350, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 2, 1, 1650, 200, 2, 1700, 1610, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, { 0, 1, 2, 1, 2100, 149, 2, 2160, 2090, 100, 10, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, -1, -1, 0 }, };
			break;
		}
	}
	/**
	 * Each image loads only while its field is null, so repeated calls reuse what is loaded.
	 * Before a chapter change, call releaseImages, or the previous chapter's sheets stay in use.
	 */
	public final void loadMainImages() {
		switch (game.chapter) {
		case 1:
			if (mainImage == null) {
				// The sheet chosen must match the kind of the chapter's rows, because the
				// rectangle tables are indexed into it.
				mainImage = game.resources.loadImage((String)"/enemy/enemy1.png");
			}

			if (mainImageFlipped == null) {
				mainImageFlipped = game.resources.loadImage((String)"/enemy/enemy1_r.png");
			}
			break;
		case 2:
			if (mainImage == null) {
				mainImage = game.resources.loadImage((String)"/enemy/enemy2.png");
			}

			if (mainImageFlipped == null) {
				mainImageFlipped = game.resources.loadImage((String)"/enemy/enemy2_r.png");
			}
			break;
		case 3:
			if (mainImage == null) {
				mainImage = game.resources.loadImage((String)"/enemy/enemy1.png");
			}
			if (mainImageFlipped == null) {
				mainImageFlipped = game.resources.loadImage((String)"/enemy/enemy1_r.png");
			}
			break;
		case 4:
			if (mainImage == null) {
				mainImage = game.resources.loadImage((String)"/enemy/enemy3.png");
			}
			if (mainImageFlipped == null) {
				mainImageFlipped = game.resources.loadImage((String)"/enemy/enemy3_r.png");
			}
		}
	}

	/**
	 * Same lazy loading as loadMainImages, for the sheets used when drawing state 5.
	 */
	public final void loadSubImages() {
		switch (game.chapter) {
		case 1:
			if (subImage == null) {
				subImage = game.resources.loadImage((String)"/enemy/enemy1_1.png");
			}
			if (subImageFlipped == null) {
				subImageFlipped = game.resources.loadImage((String)"/enemy/enemy1_1_r.png");
			}
			break;
		case 2:
			if (subImage == null) {
				subImage = game.resources.loadImage((String)"/enemy/enemy2_1.png");
			}
			if (subImageFlipped == null) {
				subImageFlipped = game.resources.loadImage((String)"/enemy/enemy2_1_r.png");
			}
			break;
		case 3:
			if (subImage == null) {
				subImage = game.resources.loadImage((String)"/enemy/enemy1_1.png");
			}
			if (subImageFlipped == null) {
				subImageFlipped = game.resources.loadImage((String)"/enemy/enemy1_1_r.png");
			}
			break;
		case 4:
			if (subImage == null) {
				subImage = game.resources.loadImage((String)"/enemy/enemy3_1.png");
			}
			if (subImageFlipped == null) {
				subImageFlipped = game.resources.loadImage((String)"/enemy/enemy3_1_r.png");
			}
		}
	}

	/**
	 * Drops all four references, so that the next load calls fetch the sheets for game.chapter.
	 */
	public final void releaseImages() {
		if (mainImage != null) {
			mainImage = null;
		}
		if (mainImageFlipped != null) {
			mainImageFlipped = null;
		}
		if (subImage != null) {
			subImage = null;
		}
		if (subImageFlipped != null) {
			subImageFlipped = null;
		}
	}

	/**
	 * Facing 0 draws from the mirrored sheet with offset column 1, and facing 1 draws the
	 * unmirrored sheet with offset column 0. The anchor is BOTTOM|LEFT, so yIndex is the
	 * enemy's bottom edge.
	 */
	public final void drawEnemy(Graphics graphics, int i, short[][] bodRects, Image spriteImg, Image flipImg, short[][] offsets) {
		// A facing other than 0 or 1 draws no sprite, but the health bar below is still drawn.
		switch (enemies[i][facingIndex]) {
		case 0:
			// Example for kind 0, frame 11, with offsets {-19, 0}: facing 0 adds 0 to x here,
			// while facing 1 would add -19.
			game.resources.drawMirroredRegion(graphics, flipImg, enemies[i][xIndex] + offsets[enemies[i][frameIndex]][1] + game.cameraX, enemies[i][yIndex] + game.cameraY, flipImg.getWidth(), bodRects[enemies[i][frameIndex]][0], bodRects[enemies[i][frameIndex]][1], bodRects[enemies[i][frameIndex]][2], bodRects[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 1:
	        game.resources.drawRegion(graphics, spriteImg, enemies[i][xIndex] + offsets[enemies[i][frameIndex]][0] + game.cameraX, enemies[i][yIndex] + game.cameraY, bodRects[enemies[i][frameIndex]][0], bodRects[enemies[i][frameIndex]][1], bodRects[enemies[i][frameIndex]][2], bodRects[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
	}

		// The clip is reset to the full 176x208 screen before the health bar is drawn.
		graphics.setClip(0, 0, GameScreen.SW, GameScreen.SH);
		graphics.setColor(16711680);//0x00FF0000，红色。
		// Integer division scales the bar: hp 100 gives 49 px and hp 50 gives 49*50/100 = 24. The
		// bar's top sits 14 px above the frame's top edge, which is y minus the height column.
		graphics.fillRect(enemies[i][xIndex] + 1 + game.cameraX, enemies[i][yIndex] - enemies[i][heightIndex] - 14 + game.cameraY, 49 * enemies[i][hpIndex] / 100, 4);
	}

	/**
	 * Draws every row in table order with camera offsets added, so later rows paint over earlier
	 * ones.
	 */
	public final void drawAll(Graphics graphics) {
		
		int i = 0;
		
		Image dummyEnemyMainImage = null;

		// Nothing is drawn when PlayerCanvas.isChecksumMismatch0() returns true.
		if (PlayerCanvas.isChecksumMismatch0()) {
			return;
		}

		// Rows are drawn whatever their active column holds; kinds other than 0 to 2 draw nothing.
		for (i = 0; i < enemies.length; i++) {
			switch (enemies[i][kindIndex]){
			
				case 0:
					switch (enemies[i][facingIndex]){
					
							case 0:
								if (enemies[i][stateIndex] == 5) {
									// State 5 draws a death rectangle from the sub sheet with no
									// offset and no health bar.
									game.resources.drawMirroredRegion(graphics, subImageFlipped, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, subImageFlipped.getWidth(), deathRects[enemies[i][frameIndex]][0], deathRects[enemies[i][frameIndex]][1], deathRects[enemies[i][frameIndex]][2], deathRects[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
								} else {
									// drawEnemy reads only the image matching the facing, so the
									// unused argument is the null local.
									drawEnemy(graphics, i, bodyRects, dummyEnemyMainImage, mainImageFlipped, bodyOffsets);
								}
								break;
							case 1:
								if (enemies[i][stateIndex] == 5) {
									game.resources.drawRegion(graphics, subImage, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, deathRects[enemies[i][frameIndex]][0], deathRects[enemies[i][frameIndex]][1], deathRects[enemies[i][frameIndex]][2], deathRects[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
								} else {
									drawEnemy(graphics, i, bodyRects, mainImage, dummyEnemyMainImage, bodyOffsets);
								}
							break;
					}
					break;
					
				case 1:
					switch (enemies[i][facingIndex]){
					
							case 0:
								if (enemies[i][stateIndex] == 5) {
									game.resources.drawMirroredRegion(graphics, subImageFlipped, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, subImageFlipped.getWidth(), deathRects1[enemies[i][frameIndex]][0], deathRects1[enemies[i][frameIndex]][1], deathRects1[enemies[i][frameIndex]][2], deathRects1[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
								} else {
									drawEnemy(graphics, i, bodyRects1, dummyEnemyMainImage, mainImageFlipped, bodyOffsets1);
								}
								break;
							case 1:
								if (enemies[i][stateIndex] == 5) {
									game.resources.drawRegion(graphics, subImage, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, deathRects1[enemies[i][frameIndex]][0], deathRects1[enemies[i][frameIndex]][1], deathRects1[enemies[i][frameIndex]][2], deathRects1[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
								} else {
									drawEnemy(graphics, i, bodyRects1, mainImage, dummyEnemyMainImage, bodyOffsets1);
								}
							break;
					}
					break;			
				case 2:
					switch (enemies[i][facingIndex]){
						case 0:
							if (enemies[i][stateIndex] == 5) {
								game.resources.drawMirroredRegion(graphics, subImageFlipped, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, subImageFlipped.getWidth(), deathRects2[enemies[i][frameIndex]][0], deathRects2[enemies[i][frameIndex]][1], deathRects2[enemies[i][frameIndex]][2], deathRects2[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
							} else {
								drawEnemy(graphics, i, bodyRects2, dummyEnemyMainImage, mainImageFlipped, bodyOffsets2);
							}
							break;
						case 1:
							if (enemies[i][stateIndex] == 5) {
								game.resources.drawRegion(graphics, subImage, enemies[i][xIndex] + game.cameraX, enemies[i][yIndex] + game.cameraY, deathRects2[enemies[i][frameIndex]][0], deathRects2[enemies[i][frameIndex]][1], deathRects2[enemies[i][frameIndex]][2], deathRects2[enemies[i][frameIndex]][3], Graphics.BOTTOM | Graphics.LEFT);
							} else {
								drawEnemy(graphics, i, bodyRects2, mainImage, dummyEnemyMainImage, bodyOffsets2);
							}
							break;
					}
					break;
				default:
					break;
			
				}
			
		}
	}

	/**
	 * Copies the current frame's width and height into the row. States 0 to 4 size from the body
	 * table, and states 5 and 6 from the death table. Other states or kinds leave the size
	 * unchanged.
	 */
	public final void setFrameSize(int i) {

		switch (enemies[i][kindIndex]){
			case 0:
				switch (enemies[i][stateIndex]){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						// Example: kind 0, frame 9 gives width 29 and height 28, which puts the
						// health bar's top 42 px above y.
						enemies[i][widthIndex] = bodyRects[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = bodyRects[enemies[i][frameIndex]][3];
						break;
					case 5:
					case 6:
						enemies[i][widthIndex] = deathRects[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = deathRects[enemies[i][frameIndex]][3];
						break;
					default:
						break;
				}
				break;
			case 1:
				switch (enemies[i][stateIndex]){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						enemies[i][widthIndex] = bodyRects1[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = bodyRects1[enemies[i][frameIndex]][3];
						break;
					case 5:
					case 6:
						enemies[i][widthIndex] = deathRects1[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = deathRects1[enemies[i][frameIndex]][3];
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (enemies[i][stateIndex]){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						enemies[i][widthIndex] = bodyRects2[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = bodyRects2[enemies[i][frameIndex]][3];
						break;
					case 5:
					case 6:
						enemies[i][widthIndex] = deathRects2[enemies[i][frameIndex]][2];
						enemies[i][heightIndex] = deathRects2[enemies[i][frameIndex]][3];
						break;
					default:
						break;
				}
				break;
		default:
				break;
		}
	}

	/**
	 * Returns true as soon as one active enemy overlaps the player horizontally within its
	 * minX..maxX span and also passes the vertical test below. With no such row it returns false.
	 */
	public final boolean isThreatening() {
		for (int i = 0; i < enemies.length; i++) {
			// A row is skipped unless the player is within 20 px vertically. The exception is an
			// enemy more than 20 px below the player, which is still counted while player state is
			// 3 or 4.
			if ((game.player.posX + game.player.width <= enemies[i][minXIndex]) || (game.player.posX >= enemies[i][maxXIndex]) || enemies[i][activeIndex] != 1 || ((Math.abs(enemies[i][yIndex] - game.player.posY) >= 20) && (enemies[i][yIndex] - game.player.posY <= 20 || game.player.state != 3 && game.player.state != 4))) {
				continue;
			}
			return true;
		}

		return false;
	}

	/**
	 * Moves one enemy for one tick, either patrolling at its speed or chasing at 10 px. When the
	 * move would leave the span, it drops the enemy into state 0 instead.
	 */
	public final void updateMovement(int i) {
		// Leaves the row untouched when PlayerCanvas.isChecksumMismatch1() returns true.
		if (PlayerCanvas.isChecksumMismatch1()) {
			return;
		}
		
		// The player has left the span, or is more than 20 px off vertically while not in player
		// state 3 or 4. The timer goes to -1, so the enemy stops turning toward the player.
		if (game.player.posX + game.player.width < enemies[i][minXIndex] || game.player.posX > enemies[i][maxXIndex] || ((Math.abs(enemies[i][yIndex] - game.player.posY) > 20) && (game.player.state != 3 && game.player.state != 4))) {
			enemies[i][timerIndex] = -1;
		}
		// While chasing, the enemy turns to face the player before moving.
		if (enemies[i][timerIndex] == 0) {
			switch (enemies[i][facingIndex]) {
			case 1:
				if (game.player.posX > enemies[i][xIndex]) {
					enemies[i][facingIndex] = 0;
				}
				break;
			default:
				if (game.player.posX < enemies[i][xIndex]) {
					enemies[i][facingIndex] = 1;
				}
				break;
			}
		}
		// The condition is true unless the player is ahead of the enemy within its span and under
		// 20 px away vertically. Ahead means right of x when facing 0, or left of x when facing 1,
		// with the player's right edge past minX. True leads to a patrol step, and false to the
		// chase branch.
		if ((game.player.posX <= enemies[i][xIndex] || enemies[i][facingIndex] != 0 || game.player.posX >= enemies[i][maxXIndex] || Math.abs(enemies[i][yIndex] - game.player.posY) >= 20) && (game.player.posX >= enemies[i][xIndex] || enemies[i][facingIndex] != 1 || game.player.posX + game.player.width <= enemies[i][minXIndex] || Math.abs(enemies[i][yIndex] - game.player.posY) >= 20)) {
			switch (enemies[i][facingIndex]) {
			case 0:
				// Patrol example: x 600, speed 2, maxX 740 reaches 740 after 70 calls. The next
				// call then sets state 0, which turns the enemy at the end of its walk sequence.
				if (enemies[i][xIndex] < enemies[i][maxXIndex]) {
					enemies[i][xIndex] += enemies[i][speedIndex];
				} else {
					enemies[i][stateIndex] = 0;
				}
				break;
			case 1:
				if (enemies[i][xIndex] > enemies[i][minXIndex]) {
					enemies[i][xIndex] -= enemies[i][speedIndex];
				} else {
					enemies[i][stateIndex] = 0;
				}
				break;
			}
		} else {
			// Chasing marks the timer 0, which keeps the turn step above active on later calls.
			enemies[i][timerIndex] = 0;
			switch (enemies[i][facingIndex]) {
			case 0:
				if (enemies[i][xIndex] < enemies[i][maxXIndex]) {
					// The 10 px step can pass the bound by up to 9 px. For example, 739 becomes
					// 749, and the next call sees x >= maxX and sets state 0.
					enemies[i][xIndex] += 10;
				} else {
					enemies[i][stateIndex] = 0;
				}
				break;
			case 1:
				if (enemies[i][xIndex] > enemies[i][minXIndex]) {
					enemies[i][xIndex] -= 10;
				} else {
					enemies[i][stateIndex] = 0;
				}
				break;
			}
			return;
		}	 
	}

	/**
	 * Tests the enemy's body against the player, and if they touch it may start an attack and
	 * knock the player back. Facing and the width column must already hold the current frame's
	 * values.
	 */
	public final void checkPlayerHit(int i) {
		short hitOffset = 0;
		// The check goes on only when the player is in front of the enemy or straddles its middle.
		// Facing 0 needs the player straddling x + width/2 or starting right of x. Facing 1 needs
		// the player straddling the middle or ending left of x + width. Anything else returns at
		// once.
		if (((enemies[i][facingIndex] != 0 || game.player.posX + game.player.width <= enemies[i][xIndex] + enemies[i][widthIndex] / 2 || game.player.posX >= enemies[i][xIndex] + enemies[i][widthIndex] / 2) && (enemies[i][facingIndex] != 0 || (game.player.posX <= enemies[i][xIndex])) && (enemies[i][facingIndex] != 1 || game.player.posX >= enemies[i][xIndex] + enemies[i][widthIndex] / 2 || game.player.posX + game.player.width <= enemies[i][xIndex] + enemies[i][widthIndex] / 2) && (enemies[i][facingIndex] != 1 || game.player.posX + game.player.width >= enemies[i][xIndex] + enemies[i][widthIndex]))) {
			return;
		}
		// States 5 and 6 use the death rectangles, which have no offset table, so the hit box is
		// not shifted for them.
		if (enemies[i][stateIndex] != 5 && (enemies[i][stateIndex] != 6)) {
			if (enemies[i][facingIndex] == 0) {
				switch (enemies[i][kindIndex]){
					case 0:
						hitOffset = bodyOffsets[enemies[i][frameIndex]][1];
						break;
					case 1:
						hitOffset = bodyOffsets1[enemies[i][frameIndex]][1];
						break;
					case 2:
						hitOffset = bodyOffsets2[enemies[i][frameIndex]][1];
						break;
				}
			} else {
				switch (enemies[i][kindIndex]){
					case 0:
						hitOffset = bodyOffsets[enemies[i][frameIndex]][0];
						break;
					case 1:
						hitOffset = bodyOffsets1[enemies[i][frameIndex]][0];
						break;
					case 2:
						hitOffset = bodyOffsets2[enemies[i][frameIndex]][0];
						break;
				}
			}
		}
		
		// The enemy box is x plus the frame's offset, with the width column and the height column
		// minus 10, set against the player's box at posX + offsetX.
		if (game.resources.intersects((game.player.posX + game.player.offsetX), game.player.width, game.player.posY, game.player.height, enemies[i][xIndex] + hitOffset, enemies[i][widthIndex], enemies[i][yIndex], enemies[i][heightIndex] - 10)) {
			// Recorded on any overlap, even when the attack below is suppressed.
			hitEnemyIndex = i;
			// No attack starts while the player is in any listed state or holds actionLock. None
			// starts either while the enemy is in states 3 to 6.
			if (!(game.player.state == 19 || game.player.state == 21 || game.player.state == 23 || game.player.state == 9 || game.player.state == 10 || game.player.state == 4 || game.player.actionLock || enemies[i][stateIndex] == 3 || enemies[i][stateIndex] == 4 || enemies[i][stateIndex] == 5 || enemies[i][stateIndex] == 6)) {
				// State 2 plays the attack sequence from updateAll; the timer at 0 also keeps
				// chase turning active afterwards.
				enemies[i][stateIndex] = 2;
				enemies[i][timerIndex] = 0;
				switch (enemies[i][facingIndex]) {
				case 1:
					if (game.player.posX > enemies[i][xIndex]) {
						enemies[i][facingIndex] = 0;
					}
					break;
				default:
					if (game.player.posX < enemies[i][xIndex]) {
						enemies[i][facingIndex] = 1;
					}
					break;
				}
				// knockCycle cycles 0 to 5 on every attack tick, and the player is knocked into
				// state 19 only when it is 0. This means once every 6 such ticks, with the first
				// one at once. The player is turned to face the enemy.
				if (game.player.knockCycle == 0) {
					game.player.state = 19;
					game.player.frame = 0;
					switch (enemies[i][facingIndex]) {
					case 1:
						game.player.facing = 0;
						break;
					default:
						game.player.facing = 1;
						break;
					}
				}
				if (game.player.knockCycle < 5) {
					game.player.knockCycle++;
				} else {
					game.player.knockCycle = 0;
				}
			} 
		} 
	}

	/**
	 * Damage is applied only while player variant is 1 and the damage state column is 0. Rows start
	 * with -1 there, so something outside this class must set it first. hp at or below 0 moves the
	 * enemy to state 4.
	 */
	public final void applyDamage(int i) {
		if (game.player.variant == 1) {
			switch (enemies[i][damageStateIndex]) {
			case 0:
				enemies[i][hpIndex] -= game.player.attackDamage;
				if (enemies[i][hpIndex] <= 0) {
					enemies[i][stateIndex] = 4;
				}
				break;
			}
		}
	}

	/**
	 * Runs only while player variant is 1. It advances the flash count, then on player state 20
	 * pushes the enemy 20 px in the player's facing direction.
	 */
	public final void updateFlash(int i) {

		if (game.player.variant == 1) {

			if (enemies[i][flashTimerIndex] == 0) {
				enemies[i][flashCountIndex]++;
				if (enemies[i][flashCountIndex] > 3) {
					enemies[i][flashCountIndex] = 0;
					enemies[i][flashTimerIndex] = -1;
				}
			}
			// hurtFrameCounter is 0 only on the first tick of the hurt sequence, so each hurt
			// gives at most one push. The push is skipped at the bound but can pass it by up to 19
			// px, for example from 730 to 750 with maxX 740.
			if (game.player.state == 20 && enemies[i][hurtFrameCounter] == 0) {
				switch (game.player.facing) {
				case 0:
					if (enemies[i][xIndex] >= enemies[i][maxXIndex]) {
						return;
					}
					enemies[i][xIndex] += 20;
					break;
				case 1:

					if (enemies[i][xIndex] <= enemies[i][minXIndex]) {
						return;
					}
					enemies[i][xIndex] -= 20;
					break;
				}
			}
		}
	}

	/**
	 * Each active row first gets a hit test and then one step of its kind's state machine.
	 * Inactive rows are skipped entirely.
	 */
	public final void updateAll() {
		for (int i = 0; i < enemies.length; i++) {
			if (enemies[i][activeIndex] == 1) {
				// The hit test runs first, so an attack it starts (state 2) is handled by the
				// switch below in this same call. Its exceptions are printed and the update
				// continues.
				try {
					checkPlayerHit(i);
				} catch (Exception layerhitE) {
					System.out.println((String)"EnemyAttack(i)出错");
				}
				
				switch (enemies[i][kindIndex]){
					case 0:
						switch(enemies[i][stateIndex]){
						
							// State 0 plays the walk sequence once and then moves to state 1. At
							// the end of the sequence it turns the enemy round if it stands at or
							// past the bound it faces.
							case 0:
								// A chase timer of 0 switches to state 1 early. The walk frame is
								// still advanced this tick, and the new state takes effect on the
								// next call.
								if (enemies[i][timerIndex] == 0) {
									enemies[i][walkFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
									enemies[i][stateIndex] = 1;
								}
								if (enemies[i][walkFrameCounter] < 0 || enemies[i][walkFrameCounter] >= walkFrameSeq.length - 1) {
									enemies[i][walkFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
									enemies[i][stateIndex] = 1;
									switch (enemies[i][facingIndex]) {
									case 1:
										if (enemies[i][xIndex] <= enemies[i][minXIndex]) {
											enemies[i][facingIndex] = 0;
										}
										break;
									default:
										if (enemies[i][xIndex] >= enemies[i][maxXIndex]) {
											enemies[i][facingIndex] = 1;
										}
										break;
									}
								} else {
									enemies[i][walkFrameCounter]++;
								}
								enemies[i][frameIndex] = walkFrameSeq[enemies[i][walkFrameCounter]];
								// The player standing between the enemy and the bound it faces
								// also ends state 0 early.
								switch (enemies[i][facingIndex]) {
								case 1:
									if (game.player.posX > enemies[i][minXIndex] && game.player.posX < enemies[i][xIndex]) {
										enemies[i][stateIndex] = 1;
									}
									break;
								default:
									if (game.player.posX < enemies[i][maxXIndex] && game.player.posX > enemies[i][xIndex]) {
										enemies[i][stateIndex] = 1;
									}
									break;
								}
								// Called after the frame is chosen, so the size always matches the
								// frame used for drawing and hit tests.
								setFrameSize(i);
								break;
								
							case 1:
								// State 1 loops the idle frames without ending. Within this class
								// it is left through updateMovement (state 0 at a bound) or
								// checkPlayerHit (state 2).
								if (enemies[i][idleFrameCounter] < 0 || enemies[i][idleFrameCounter] >= idleFrameSeq.length - 1) {
									enemies[i][idleFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
								} else {
									enemies[i][idleFrameCounter]++;
								}
								enemies[i][frameIndex] = idleFrameSeq[enemies[i][idleFrameCounter]];
								setFrameSize(i);
								// Movement comes after the size refresh, so updateMovement's bound
								// checks use this tick's position before moving.
								updateMovement(i);
								break;
								
							case 2:
								// After the ninth attack tick the counter resets and the row
								// returns to state 0.
								if (enemies[i][attackFrameCounter] < 0 || enemies[i][attackFrameCounter] >= attackFrameSeq.length - 1) {
									enemies[i][attackFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
									enemies[i][stateIndex] = 0;
								} else {
									enemies[i][attackFrameCounter]++;
								}
								enemies[i][frameIndex] = attackFrameSeq[enemies[i][attackFrameCounter]];
								setFrameSize(i);
								break;
								
							// updateFlash runs before the counter moves, so its push check sees
							// counter 0 on the first hurt tick.
							case 3:
								updateFlash(i);
								// For kind 0 the frame is read before the counter advances, so
								// each tick shows the frame for the previous counter value.
								enemies[i][frameIndex] = hurtFrameSeq[enemies[i][hurtFrameCounter]];
								if (enemies[i][hurtFrameCounter] < 0 || enemies[i][hurtFrameCounter] >= hurtFrameSeq.length - 1) {
									enemies[i][hurtFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
									enemies[i][stateIndex] = 0;
									// State 0 is set before damage is applied, so a kill, which
									// sets state 4 in applyDamage, overrides it.
									applyDamage(i);
								} else {
									enemies[i][hurtFrameCounter]++;
								}
								setFrameSize(i);
								break;
								
							case 4:
								// At the last entry the row is deactivated and the counter is not
								// reset, so it keeps the final dead frame, 16 for kind 0.
								if (enemies[i][deadFrameCounter] < 0 || enemies[i][deadFrameCounter] >= deadFrameSeq.length - 1) {
									enemies[i][activeIndex] = 0;
								} else {
									enemies[i][deadFrameCounter]++;
								}
								enemies[i][frameIndex] = deadFrameSeq[enemies[i][deadFrameCounter]];
								setFrameSize(i);
								break;
								
							// State 5 only advances the flash count; its frame and size stay as
							// they were.
							case 5:
								if (enemies[i][flashTimerIndex] == 0) {
									enemies[i][flashCountIndex]++;
									if (enemies[i][flashCountIndex] > 3) {
										enemies[i][flashCountIndex] = 0;
										enemies[i][flashTimerIndex] = -1;
									}
								}
								break;
								
							case 6:
								try {
									// After the 20 hidden ticks the enemy's hp becomes 0 and it
									// moves to state 4 to play the dead sequence. Player state is
									// also reset to 0.
									enemies[i][frameIndex] = hiddenFrameSeq[enemies[i][hiddenFrameCounter]];
									if (enemies[i][hiddenFrameCounter] < 0 || enemies[i][hiddenFrameCounter] >= hiddenFrameSeq.length - 1) {
										enemies[i][hiddenFrameCounter] = 0;
										enemies[i][frameIndex] = 0;
										enemies[i][hpIndex] = 0;
										enemies[i][stateIndex] = 4;
										game.player.state = 0;
									} else {
										enemies[i][hiddenFrameCounter]++;
									}
									setFrameSize(i);
								} catch (Exception maskallEnemy) {
									System.out.println((String)("敌人隐身挨打出错" + maskallEnemy));
								}
								break;
							}
						break;
						
					// Kind 1 runs the same state machine with the kind 1 tables.
					case 1:
						switch(enemies[i][stateIndex]){
						
						case 0:
							
							if (enemies[i][timerIndex] == 0) {
								enemies[i][walkFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 1;
							}
							if (enemies[i][walkFrameCounter] < 0 || enemies[i][walkFrameCounter] >= walkFrames1.length - 1) {
								enemies[i][walkFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 1;
								switch (enemies[i][facingIndex]) {
								case 1:
									if (enemies[i][xIndex] <= enemies[i][minXIndex]) {
										enemies[i][facingIndex] = 0;
									}
									break;
								default:
									if (enemies[i][xIndex] >= enemies[i][maxXIndex]) {
										enemies[i][facingIndex] = 1;
									}
									break;
								}
							} else {
								enemies[i][walkFrameCounter]++;
							}
							enemies[i][frameIndex] = walkFrames1[enemies[i][walkFrameCounter]];
							switch (enemies[i][facingIndex]) {
							case 1:
								if (game.player.posX > enemies[i][minXIndex] && game.player.posX < enemies[i][xIndex]) {
									enemies[i][stateIndex] = 1;
								}
								break;
							default:
								if (game.player.posX < enemies[i][maxXIndex] && game.player.posX > enemies[i][xIndex]) {
									enemies[i][stateIndex] = 1;
								}
								break;
							}
							setFrameSize(i);
							break;
							
						case 1:
							if (enemies[i][idleFrameCounter] < 0 || enemies[i][idleFrameCounter] >= idleFrames1.length - 1) {
								enemies[i][idleFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
							} else {
								enemies[i][idleFrameCounter]++;
							}
							enemies[i][frameIndex] = idleFrames1[enemies[i][idleFrameCounter]];
							setFrameSize(i);
							updateMovement(i);
							break;
							
						case 2:
							if (enemies[i][attackFrameCounter] < 0 || enemies[i][attackFrameCounter] >= attackFrames1.length - 1) {
								enemies[i][attackFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 0;
							} else {
								enemies[i][attackFrameCounter]++;
							}
							enemies[i][frameIndex] = attackFrames1[enemies[i][attackFrameCounter]];
							setFrameSize(i);
							break;
							
						case 3:
							updateFlash(i);
							// Unlike kind 0, kind 1 reads its hurt frame after the counter moves,
							// so the frame matches the new counter.
							if (enemies[i][hurtFrameCounter] < 0 || enemies[i][hurtFrameCounter] >= hurtFrames1.length - 1) {
								enemies[i][hurtFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 0;
								applyDamage(i);
							} else {
								enemies[i][hurtFrameCounter]++;
							}
							enemies[i][frameIndex] = hurtFrames1[enemies[i][hurtFrameCounter]];
							setFrameSize(i);
							break;
							
						case 4:
							if (enemies[i][deadFrameCounter] < 0 || enemies[i][deadFrameCounter] >= deadFrames1.length - 1) {
								enemies[i][activeIndex] = 0;
							} else {
								enemies[i][deadFrameCounter]++;
							}
							enemies[i][frameIndex] = deadFrames1[enemies[i][deadFrameCounter]];
							setFrameSize(i);
							break;

						case 5:
							
							if (enemies[i][flashTimerIndex] == 0) {
								enemies[i][flashCountIndex]++;
								if (enemies[i][flashCountIndex] > 3) {
									enemies[i][flashCountIndex] = 0;
									enemies[i][flashTimerIndex] = -1;
								}
							}
							break;
							
						case 6:
							try {
								// Same end as kind 0: hp 0, state 4, player state 0. The break
								// inside the try leaves the switch either way.
								enemies[i][frameIndex] = hiddenFrames1[enemies[i][hiddenFrameCounter]];
								if (enemies[i][hiddenFrameCounter] < 0 || enemies[i][hiddenFrameCounter] >= hiddenFrames1.length - 1) {
									enemies[i][hiddenFrameCounter] = 0;
									enemies[i][frameIndex] = 0;
									enemies[i][stateIndex] = 4;
									enemies[i][hpIndex] = 0;
									game.player.state = 0;
								} else {
									enemies[i][hiddenFrameCounter]++;
								}
								setFrameSize(i);
								break;
							} catch (Exception maskallEnemyE) {
								System.out.println((String)("敌人隐身攻击出错" + maskallEnemyE));
								break;
							}
							
						}
					break;
				
					// Kind 2 runs the same state machine with the kind 2 tables.
					case 2:
						switch(enemies[i][stateIndex]){
							
						case 0:
							
							if (enemies[i][timerIndex] == 0) {
								enemies[i][walkFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 1;
							}
							if (enemies[i][walkFrameCounter] < 0 || enemies[i][walkFrameCounter] >= walkFrames2.length - 1) {
								enemies[i][walkFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 1;
								switch (enemies[i][facingIndex]) {
								case 1:
									if (enemies[i][xIndex] <= enemies[i][minXIndex]) {
										enemies[i][facingIndex] = 0;
									}
									break;
								default:
									if (enemies[i][xIndex] >= enemies[i][maxXIndex]) {
										enemies[i][facingIndex] = 1;
									}
									break;
								}
							} else {
								enemies[i][walkFrameCounter]++;
							}
							enemies[i][frameIndex] = walkFrames2[enemies[i][walkFrameCounter]];
							switch (enemies[i][facingIndex]) {
							case 1:
								if (game.player.posX > enemies[i][minXIndex] && game.player.posX < enemies[i][xIndex]) {
									enemies[i][stateIndex] = 1;
								}
								break;
							default:
								if (game.player.posX < enemies[i][maxXIndex] && game.player.posX > enemies[i][xIndex]) {
									enemies[i][stateIndex] = 1;
								}
								break;
							}
							setFrameSize(i);
							break;
							
						case 1:
							if (enemies[i][idleFrameCounter] < 0 || enemies[i][idleFrameCounter] >= idleFrames2.length - 1) {
								enemies[i][idleFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
							} else {
								enemies[i][idleFrameCounter]++;
							}
							enemies[i][frameIndex] = idleFrames2[enemies[i][idleFrameCounter]];
							setFrameSize(i);
							updateMovement(i);
							break;
						
						case 2:
							if (enemies[i][attackFrameCounter] < 0 || enemies[i][attackFrameCounter] >= attackFrames2.length - 1) {
								enemies[i][attackFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 0;
							} else {
								enemies[i][attackFrameCounter]++;
							}
							enemies[i][frameIndex] = attackFrames2[enemies[i][attackFrameCounter]];
							setFrameSize(i);
							break;
						
						case 3:
							updateFlash(i);
							
							// As with kind 0, the frame is read before the hurt counter advances.
							enemies[i][frameIndex] = hurtFrames2[enemies[i][hurtFrameCounter]];
							if (enemies[i][hurtFrameCounter] < 0 || enemies[i][hurtFrameCounter] >= hurtFrames2.length - 1) {
								enemies[i][hurtFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][stateIndex] = 0;
								applyDamage(i);
							} else {
								enemies[i][hurtFrameCounter]++;
							}
							setFrameSize(i);
							break;
						
						case 4:
							if (enemies[i][deadFrameCounter] < 0 || enemies[i][deadFrameCounter] >= deadFrames2.length - 1) {
								enemies[i][activeIndex] = 0;
							} else {
								enemies[i][deadFrameCounter]++;
							}
							enemies[i][frameIndex] = deadFrames2[enemies[i][deadFrameCounter]];
							setFrameSize(i);
							break;
						
						case 5:
							if (enemies[i][flashTimerIndex] == 0) {
								enemies[i][flashCountIndex]++;
								if (enemies[i][flashCountIndex] > 3) {
									enemies[i][flashCountIndex] = 0;
									enemies[i][flashTimerIndex] = -1;
								}
							}
							break;
						
						case 6:
							// This state has no try block, so an exception here propagates out of
							// updateAll and the rest of the rows are not updated on this call.
							enemies[i][frameIndex] = hiddenFrames2[enemies[i][hiddenFrameCounter]];
							if (enemies[i][hiddenFrameCounter] < 0 || enemies[i][hiddenFrameCounter] >= hiddenFrames2.length - 1) {
								enemies[i][hiddenFrameCounter] = 0;
								enemies[i][frameIndex] = 0;
								enemies[i][hpIndex] = 0;
								enemies[i][stateIndex] = 4;
								game.player.state=0;
							} else {
								enemies[i][hiddenFrameCounter]++;
							}
							setFrameSize(i);
							break;
						}
						break;
				}
			}	
		}
	}
	
}
