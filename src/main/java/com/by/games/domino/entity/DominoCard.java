package com.by.games.domino.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.by.games.byCardGames;
import com.by.games.sData;
import com.by.games.server.objects.Packet;

/**
 * One domino tile. Its face is a 40x80 cell of the tile-set sheet (column rightNm, row leftNm; the
 * back is column 7 of row 0), shown through img, an Image the callers put on the stage. Position
 * is the lower-left corner of the upright tile; rotation turns it about its centre, so at 90 or
 * 270 degrees the drawn box is HEIGHT wide and WIDTH high around the same centre. (-1,-1) is the
 * drop preview (shadow): a tinted back, hidden until shown.
 */
public class DominoCard {
    public static final int WIDTH = 37;
    public static final int HEIGHT = 74;
    // pixels per second a tile travels toward its target
    private static final float SPEED = 1500f;

    protected int leftNm;
    protected int rightNm;
    protected Image img;
    private TextureRegionDrawable face, back;
    private boolean isShadow;
    private boolean visible = true;
    private boolean available = true;
    private boolean hideWhenMoveCompleted = false;
    private String shadowType = "DOWN";
    private float sizeRatio = 1f;
    private int rotation = 0;
    private int orderNm = 0;
    private Vector2 home = new Vector2();
    private Vector2 target = new Vector2();
    private Vector2 current = new Vector2();

    public DominoCard(int left, int right) {
        leftNm = left;
        rightNm = right;
        isShadow = left == -1 && right == -1;
        Texture sheet = byCardGames.assets.get("dominocards/" + sData.getCardSetImg(), Texture.class);
        sheet.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back = new TextureRegionDrawable(new TextureRegion(sheet, 7 * 40, 0, 40, 80));
        if (!isShadow) face = new TextureRegionDrawable(new TextureRegion(sheet, right * 40, left * 80, 40, 80));
        img = new Image(isShadow ? back : face);
        img.setTouchable(Touchable.disabled);
        if (isShadow) setVisible(false);
        setSizeRatio(1f);
        update();
    }

    public int getLeftNm() {
        return leftNm;
    }

    public int getRightNm() {
        return rightNm;
    }

    public boolean isPair() {
        return leftNm == rightNm;
    }

    public Image getImg() {
        return img;
    }

    /**
     * Revealed (face up) or not; also shows or hides img. Showing cancels hideWhenMoveCompleted.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) hideWhenMoveCompleted = false;
        img.setVisible(visible);
        update();
    }

    public void setImgVisible(boolean visible) {
        img.setVisible(visible);
    }

    /**
     * New home and target; the tile moves there (the shadow jumps).
     */
    public void setPosition(Vector2 position) {
        home.set(position);
        target.set(position);
        hideWhenMoveCompleted = false;
        if (isShadow) setPositionAtOnce(position);
    }

    public void setPositionAtOnce(Vector2 position) {
        home.set(position);
        target.set(position);
        current.set(position);
        update();
    }

    public void resetPosition() {
        target.set(home);
    }

    /**
     * Centres the tile on the touch point at once, keeping its home.
     */
    public void dragCard(float x, float y) {
        current.set(x - getWidth() / 2, y - getHeight() / 2);
        target.set(current);
        update();
    }

    public boolean checkPosition(float x, float y) {
        if (!img.isVisible()) return false;
        float x1 = current.x + getWidth() / 2 - getActualWidth() / 2;
        float y1 = current.y + getHeight() / 2 - getActualHeight() / 2;
        return x >= x1 && x <= x1 + getActualWidth() && y >= y1 && y <= y1 + getActualHeight();
    }

    public boolean checkPosition(DominoCard card) {
        if (!img.isVisible()) return false;
        float cx = current.x + getWidth() / 2, cy = current.y + getHeight() / 2;
        float ocx = card.current.x + card.getWidth() / 2, ocy = card.current.y + card.getHeight() / 2;
        return Math.abs(cx - ocx) < (getActualWidth() + card.getActualWidth()) / 2
                && Math.abs(cy - ocy) < (getActualHeight() + card.getActualHeight()) / 2;
    }

    public void setSizeRatio(float ratio) {
        sizeRatio = ratio;
        img.setSize(getWidth(), getHeight());
        img.setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public float getWidth() {
        return WIDTH * sizeRatio;
    }

    public float getHeight() {
        return HEIGHT * sizeRatio;
    }

    boolean isSideways() {
        int r = ((rotation % 360) + 360) % 360;
        return r == 90 || r == 270;
    }

    // width and height of the rotated box
    public float getActualWidth() {
        return isSideways() ? getHeight() : getWidth();
    }

    public float getActualHeight() {
        return isSideways() ? getWidth() : getHeight();
    }

    // lower-left corner of the rotated box at the target position
    public float getActualPosX() {
        return target.x + (getWidth() - getActualWidth()) / 2;
    }

    public float getActualPosY() {
        return target.y + (getHeight() - getActualHeight()) / 2;
    }

    public float getPositionX() {
        return target.x;
    }

    public float getPositionY() {
        return target.y;
    }

    // position x minus the rotated box's left edge
    public float getAddPosX() {
        return (getActualWidth() - getWidth()) / 2;
    }

    // the rotated box's bottom edge minus position y
    public float getAddPosY() {
        return (getHeight() - getActualHeight()) / 2;
    }

    public float getAddPosY2() {
        return (getHeight() - getActualHeight()) / 2;
    }

    // the rotated box's top edge minus position y
    public float getAddPosY3() {
        return (getHeight() + getActualHeight()) / 2;
    }

    /**
     * Degrees counter-clockwise; at 0 the tile stands upright with leftNm on top, at 90 leftNm
     * faces left.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        img.setRotation(rotation);
    }

    public void setOrderNm(int orderNm) {
        this.orderNm = orderNm;
    }

    public int getOrderNm() {
        return orderNm;
    }

    public void setZIndex(int index) {
        img.setZIndex(index);
    }

    /**
     * "UP" while a dragged tile is over the shadow, "DOWN" otherwise.
     */
    public void setShadowType(String type) {
        shadowType = type;
        update();
    }

    /**
     * Marks whether this tile can be played on open ends left/right; an empty table in round 1
     * takes only dcMax. Round 0 clears the mark. Unplayable tiles are dimmed.
     */
    public void checkCardAvailable(int left, int right, int round, Packet.Domino dcMax) {
        if (round == 0) {
            available = true;
        } else if (left == -1 && right == -1) {
            available = round != 1 || dcMax == null || dcMax.leftNm == -1
                    || (leftNm == dcMax.leftNm && rightNm == dcMax.rightNm);
        } else {
            available = leftNm == left || rightNm == left || leftNm == right || rightNm == right;
        }
        update();
    }

    public void hideWhenMoveCompleted(boolean hide) {
        hideWhenMoveCompleted = hide;
    }

    /**
     * Copies the state to img without moving.
     */
    public void update() {
        img.setPosition(current.x, current.y);
        if (isShadow) {
            img.setColor(shadowType.equals("UP") ? new Color(1f, 1f, 1f, 0.85f) : new Color(1f, 1f, 1f, 0.35f));
        } else {
            img.setDrawable(visible ? face : back);
            img.setColor(available ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * Steps the move toward the target and syncs img; draws nothing, the stage draws img.
     */
    public void render(SpriteBatch batch) {
        if (!current.equals(target)) {
            float step = SPEED * Gdx.graphics.getDeltaTime();
            Vector2 way = new Vector2(target).sub(current);
            if (way.len() <= step) current.set(target);
            else current.add(way.nor().scl(step));
        }
        if (hideWhenMoveCompleted && current.equals(target)) {
            hideWhenMoveCompleted = false;
            img.setVisible(false);
        }
        update();
    }

    public void dispose() {
        img.remove();
    }
}
