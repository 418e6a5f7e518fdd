/*
 * Keeps the chain of played tiles on the stage. addDominoCard matches a tile against the open end
 * numbers leftNm and rightNm, updates the matched end, records a Packet.Domino, and passes the
 * tile to setNewPosition, which places it beside leftDC or rightDC. setCardPosition grows the
 * chain outward from the centre and turns an end when the next tile would cross the bounds;
 * rightDirection and leftDirection hold each end's heading. Two shadow tiles preview legal drops:
 * checkDominoCard places them, checkShadows reports which one a dragged tile overlaps, and
 * clearShadows hides them. resetTable empties the chain, while the shadows stay on stage until
 * dispose.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.by.games.byCardGames;
import com.by.games.server.objects.Packet;

import java.util.HashSet;

public class DominoTable {
	/**
	 * Field initializers run before this body, so boundX1 is already 60 when the right and top
	 * bounds are derived from the screen size. startPosY centres a tile vertically between boundY1
	 * and boundY2.
	 */
	public DominoTable(Stage stage) {
		this.stage = stage;
		cardList = new DominoCardList(false);
		dominos = new HashSet<>();
		shadowRight = new DominoCard(-1, -1);
		shadowLeft = new DominoCard(-1, -1);
		shadowRight.setPosition(new Vector2(0, 0));
		shadowLeft.setPosition(new Vector2(0, 0));
		cardList.reduceCardSizeRatio(0.2f);
		shadowRight.setSizeRatio(0.8f);
		shadowLeft.setSizeRatio(0.8f);
		startPosX = (int) (byCardGames.ACTUALWIDTH / 2f - DominoCard.WIDTH / 2f);
		this.stage.addActor(shadowRight.getImg());
		this.stage.addActor(shadowLeft.getImg());
		orderNm = 0;
		leftNm = -1;
		rightNm = -1;
		leftDC = null;
		rightDC = null;
		boundX2 = byCardGames.ACTUALWIDTH - boundX1; 
		boundY2 = byCardGames.ACTUALHEIGHT - boundX1 + 20;
		startPosY = (int) ((boundY2 - boundY1)/2 - DominoCard.HEIGHT/2f + boundY1);
	}
	
	/**
	 * While a dialog is shown, addDominoCard skips raising new tiles. When the dialog closes,
	 * every placed tile is raised to z-index 998 again.
	 */
	public void setDialogOnScreen(boolean dialogOnScreen) {
		this.dialogOnScreen = dialogOnScreen;
		if(!dialogOnScreen){
			for(DominoCard dc: cardList.getCardArray()){
				dc.setZIndex(998);
			}
		}
	}

	protected Stage stage;
	protected DominoCard shadowRight, shadowLeft, leftDC, rightDC;
	protected DominoCardList cardList;
	protected int leftNm = -1;
	protected int rightNm = -1;
	protected int startPosX = 400;
	protected int startPosY = 270;
	
	private float boundX1 = 60;
	private float boundX2 = 700;
	private float boundY1 = 120;
	private float boundY2 = 340;
	/**
	 * Headings are 1 (right, +x), 2 (left, -x), 3 (down, -y) and 4 (up, +y). Only setCardPosition
	 * changes them, and only when saveDirection is true.
	 */
	int rightDirection = 1;
	int leftDirection = 2;
	/**
	 * Counts accepted tiles for the Packet.Domino records. Each tile's own order number, set in
	 * setNewPosition, instead counts from the first tile: positive to the right, negative to the
	 * left.
	 */
	int orderNm = 0;
	boolean dialogOnScreen = false;
	
	private HashSet<Packet.Domino> dominos;
	/**
	 * addedPosition is 1 for the right end, 2 for the left end and 3 for either. With 3, a tile
	 * matching both ends goes right, because that check runs last. Example: with ends 2 and 5,
	 * tile (5,6) on the right gives matchCase 2, new rightNm 6 and rotation 90. Tile (6,5) gives
	 * matchCase 3, rightNm 6 and rotation 270. A tile that matches nothing returns false and
	 * changes no state.
	 */
	public boolean addDominoCard(DominoCard dc,
			int addedPosition, int playFrom, Packet.Domino dominoInfo) {
		int rotation = 90;
		int matchCase = 0;
		if (addedPosition == 3) {
			if (dc.getLeftNm() == leftNm || dc.getRightNm() == leftNm)
				addedPosition = 2;
			if (dc.getLeftNm() == rightNm || dc.getRightNm() == rightNm)
				addedPosition = 1;
		}
		// dominoInfo is read only for the first tile and only when playFrom is 1, because of
		// short-circuiting. A leftNm of -1 there means any first tile is accepted.
		if (leftDC == null) {
			// the first tile must match the required starting tile when one is given
			if(playFrom == 1 && dominoInfo.leftNm != -1 && (
				   dc.getLeftNm() != dominoInfo.leftNm 
				|| dc.getRightNm() != dominoInfo.rightNm)) return false;
			leftNm = dc.getLeftNm();
			rightNm = dc.getRightNm();
			dc.setOrderNm(0);
			matchCase = 1;
			// Doubles get rotation 0, across the chain, and other tiles 90. Both cases switch to
			// position 0 so setNewPosition centres the tile and skips the end-matching branches
			// below.
			if (!dc.isPair()) {
				rotation = 90;
				addedPosition = 0;
			} else {
				rotation = 0;
				addedPosition = 0;
			}
		}
		if (addedPosition == 1) {
			if (dc.getLeftNm() == rightNm) {
				rightNm = dc.getRightNm();
				if (dc.isPair())
					rotation = 0;
				else
					rotation = 90;
				matchCase = 2;
			} else if (dc.getRightNm() == rightNm) {
				rightNm = dc.getLeftNm();
				if (dc.isPair())
					rotation = 0;
				else
					rotation = 270;
				matchCase = 3;
			}
		} else if (addedPosition == 2) {
			if (dc.getLeftNm() == leftNm) {
				matchCase = 4;
				leftNm = dc.getRightNm();
				if (dc.isPair())
					rotation = 0;
				else
					rotation = 270;
			} else if (dc.getRightNm() == leftNm) {
				matchCase = 5;
				leftNm = dc.getLeftNm();
				if (dc.isPair())
					rotation = 0;
				else
					rotation = 90;
			}
		}
		if (matchCase > 0) {
			orderNm++;
			Packet.Domino dinfo = new Packet.Domino();
			dinfo.leftNm = dc.getLeftNm();
			dinfo.rightNm = dc.getRightNm();
			dinfo.addedPosition = addedPosition;
			dinfo.orderNm = orderNm;
			dominos.add(dinfo);
			dc.setVisible(true);
			if (!dialogOnScreen) {
				dc.setZIndex(998);
			}
			cardList.addDominoCard(dc);
			setNewPosition(dc, addedPosition, rotation);
		}
		return matchCase > 0;
	}

	/**
	 * Position 0 centres the tile horizontally and makes it both ends. Otherwise the tile takes
	 * its neighbour's order number plus 1 on the right or minus 1 on the left, then becomes the
	 * new end.
	 */
	public void setNewPosition(DominoCard dc, int addedPosition, int rotation) {
		dc.setRotation(rotation);
		if (addedPosition == 0) {
			startPosX = (int) (byCardGames.ACTUALWIDTH / 2 - dc.getWidth() / 2);
			dc.setPosition(new Vector2(startPosX, startPosY));
			rightDC = dc;
			leftDC = dc;
		} else {
			DominoCard fromDC;
			int direction;
			if (addedPosition == 1) {
				fromDC = rightDC;
				direction = rightDirection;
				dc.setOrderNm(fromDC.getOrderNm() + 1);
			} else {
				fromDC = leftDC;
				direction = leftDirection;
				dc.setOrderNm(fromDC.getOrderNm() - 1);
			}
			setCardPosition(dc, fromDC, direction, addedPosition, rotation, true);
			if (addedPosition == 1) {
				rightDC = dc;
			} else if (addedPosition == 2) {
				leftDC = dc;
			}
		}
	}

	/**
	 * The test adds a margin of a quarter of the tile's height. Example: heading 1, neighbour at x
	 * 610 with width 40, new tile width 40 and height 80 gives 610 + 40 + 40 + 20 = 710. If
	 * boundX2 is 700, the heading turns to 3. On a turn the new tile lines up with the neighbour's
	 * outer edge instead of its x or y. Headings change 1 to 3, 2 to 4, 3 to 2 and 4 to 1.
	 */
	void setCardPosition(DominoCard dc, DominoCard fromDC, int direction,
			int addedPosition, int rotation, boolean saveDirection) {
		boolean isRedirected = false;
		if (direction == 1) {
			if (fromDC.getActualPosX() + fromDC.getActualWidth()
					+ dc.getActualWidth() + dc.getHeight() / 4 > boundX2) {
				isRedirected = true;
				direction = 3;
				if (saveDirection)
					rightDirection = direction;
			}
		} else if (direction == 2) {
			if (fromDC.getActualPosX() - dc.getActualWidth()
					- dc.getHeight() / 4 < boundX1) {
				isRedirected = true;
				direction = 4;
				if (saveDirection)
					leftDirection = direction;
			}
		} else if (direction == 3) {
			if (fromDC.getActualPosY() - dc.getActualWidth()
					- dc.getHeight() / 4 < boundY1) {
				isRedirected = true;
				direction = 2;
				if (saveDirection)
					rightDirection = direction;
			}
		} else if (direction == 4) {
			if (fromDC.getActualPosY() + fromDC.getActualHeight()
					+ dc.getActualWidth() + dc.getHeight() / 4 > boundY2) {
				isRedirected = true;
				direction = 1;
				if (saveDirection)
					leftDirection = direction;
			}
		}
		// In horizontal runs, a left-end tile heading right or a right-end tile heading left gets
		// another 180 degrees. In vertical runs the extra ±90 depends on the end.
		float x = 0, y = 0;
		if (direction == 1) {
			if (addedPosition == 2) {
				dc.setRotation(rotation + 180);
			}
			x = fromDC.getActualPosX() + fromDC.getActualWidth()
					+ dc.getAddPosX();
			if (!isRedirected)
				y = fromDC.getPositionY();
			else
				y = fromDC.getActualPosY() + fromDC.getActualHeight()
						- dc.getAddPosY3();

		} else if (direction == 2) {
			if (addedPosition == 1) {
				dc.setRotation(rotation + 180);
			}
			x = fromDC.getActualPosX() - dc.getWidth() - dc.getAddPosX();
			if (!isRedirected)
				y = fromDC.getPositionY();
			else
				y = fromDC.getActualPosY() - dc.getAddPosY2();
		} else if (direction == 3) {
			if (addedPosition == 1) {
				dc.setRotation(rotation - 90);
			} else {
				dc.setRotation(rotation + 90);
			}
			if (!isRedirected)
				x = fromDC.getPositionX();
			else
				x = fromDC.getActualPosX() + fromDC.getActualWidth()
						- dc.getWidth();
			y = fromDC.getActualPosY() - dc.getActualHeight() - dc.getAddPosY();
		} else if (direction == 4) {
			if (addedPosition == 1) {
				dc.setRotation(rotation + 90);
			} else {
				dc.setRotation(rotation - 90);
			}
			if (!isRedirected)
				x = fromDC.getPositionX();
			else
				x = fromDC.getActualPosX();
			y = fromDC.getActualPosY() + fromDC.getActualHeight() - dc.getAddPosY();
		}
		dc.setPosition(new Vector2(x, y));
	}

	public boolean isLocked(String gameType, DominoCardList deckCards) {
		return isLeftLocked(gameType, deckCards) && isRightLocked(gameType, deckCards);
	}
	
	/**
	 * A double is counted once because the test uses or. In "block" games the tiles in deckCards
	 * also count. The threshold 7 is the number of tiles carrying one number in a double-six set.
	 */
	public boolean isLeftLocked(String gameType, DominoCardList deckCards) {
		boolean isLeftLocked = false;
		int cnt_left = 0;
		for (DominoCard dc : cardList.getCardArray()) {
			if(dc.getLeftNm() == leftNm || dc.getRightNm() == leftNm){
				cnt_left++;
			}
		}
		if(gameType.equals("block")){
			for (DominoCard dc : deckCards.getCardArray()) {
				if(dc.getLeftNm() == leftNm || dc.getRightNm() == leftNm){
					cnt_left++;
				}
			}
		}
		
		if (cnt_left >= 7)
			isLeftLocked = true;
		
		return isLeftLocked;
	}
	public boolean isRightLocked(String gameType, DominoCardList deckCards) {
		boolean isRightLocked = false;
		int cnt_right = 0;
		for (DominoCard dc : cardList.getCardArray()) {
			if(dc.getLeftNm() == rightNm || dc.getRightNm() == rightNm){
				cnt_right++;
			}
		}
		if(gameType.equals("block")){
			for (DominoCard dc : deckCards.getCardArray()) {
				if(dc.getLeftNm() == rightNm || dc.getRightNm() == rightNm){
					cnt_right++;
				}
			}
		}
		if (cnt_right >= 7)
			isRightLocked= true;
		
		return isRightLocked;
	}
	
	/**
	 * Only the chain tiles leave the stage here; the two shadows keep their images until dispose.
	 */
	public void resetTable() {
		for(DominoCard dc: cardList.getCardArray()){
			dc.getImg().remove();
		}
		cardList.getCardArray().clear();
		dominos.clear();
		dominos = new HashSet<>();
		orderNm = 0;
		leftNm = -1;
		rightNm = -1;
		leftDC = null;
		rightDC = null;
	}
	
	public void dispose(){
		shadowRight.getImg().remove();
		shadowLeft.getImg().remove();
	}
	
	public void render(SpriteBatch batch){
		cardList.render(batch);
		shadowRight.render(batch);
		shadowLeft.render(batch);
	}
	
	/**
	 * Does nothing before the first tile. A tile matching both ends shows both shadows. Doubles
	 * preview at rotation 0, others at 90.
	 */
	public void checkDominoCard(DominoCard checkCard){
		if(rightDC == null) return;
		int rotation = 0;
		if(!checkCard.isPair()) rotation=90;
		if(checkCard.leftNm == rightNm || checkCard.rightNm == rightNm)
			ShowShadow(shadowRight, rightDirection, rightDC, 1, rotation);
		if(checkCard.leftNm == leftNm || checkCard.rightNm == leftNm)
			ShowShadow(shadowLeft, leftDirection, leftDC, 2, rotation);
	}
	
	public HashSet<Packet.Domino> getDominos(){
		return dominos;
	}
	
	public int getLeftNm(){
		return leftNm;
	}
	
	public int getRightNm(){
		return rightNm;
	}
	
	/**
	 * Replaces only the end numbers; leftDC, rightDC and tile positions stay as they are.
	 */
	public void setNumbers(int leftNm, int rightNm){
		this.leftNm = leftNm;
		this.rightNm = rightNm;
	}
	
	/**
	 * Passing saveDirection false lets a preview turn at a bound without changing the stored
	 * headings.
	 */
	void ShowShadow(DominoCard shadow, int direction, DominoCard fromDC, int addedPosition, int rotation){
		shadow.setShadowType("DOWN");
		shadow.setVisible(true);
		shadow.setRotation(rotation);
		setCardPosition(shadow, fromDC,direction, addedPosition,rotation, false);
	}
	
	/**
	 * Returns 0 with an empty chain, 2 over the left shadow (even if also over the right), 1 over
	 * the right shadow only, and -1 otherwise. The overlapped shadow is marked "UP".
	 */
	public int checkShadows(DominoCard c){
		int ret = 0;
		if(rightDC == null) return 0;
		if(shadowRight.checkPosition(c)){
			shadowRight.setShadowType("UP");
			ret = 1;
		}else{
			shadowRight.setShadowType("DOWN");
			ret = -1;
		}
		if(shadowLeft.checkPosition(c)){
			ret = 2;
			shadowLeft.setShadowType("UP");
		}else{
			shadowLeft.setShadowType("DOWN");
		}
		return ret;
	}
	
	public void clearShadows() {
		shadowRight.setVisible(false);
		shadowLeft.setVisible(false);
	}
}
