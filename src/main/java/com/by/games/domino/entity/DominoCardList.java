/*
 * Holds a set of DominoCard objects and drives their touch selection, dragging, scaling and
 * drawing, plus a "draw a card" holder table. A full list starts with the 28 tiles from 0-0 to
 * 6-6, and getRandomCard and getDominoCard remove the card they return. sizeRatio is the shared
 * scale that render applies to every card except the selected one, which is enlarged to 1.2 while
 * touched. getCardHolder must build the holder table before setCardHolderVisible is used. Showing
 * the holder lays up to 14 cards out in two rows over it.
 */
package com.by.games.domino.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.by.games.byCardGames;
import com.by.games.controls.byControlsHelper;
import com.by.games.controls.bySharedClass;

public class DominoCardList {
    protected Array<DominoCard> cardList = new Array<DominoCard>();
    protected DominoCard selectedCard;
    protected boolean fullList = true;
    protected float sizeRatio = 1f;
    private float startPosX = 10;
    private float startPosY = 120;
    private float  cardHolderWidth = 310;
    private float  cardHolderHeight = 200;

    Table tblCardHolder;
    Label lblCardHolderInfo;


    public DominoCardList(boolean fullList ) {
        this.fullList = fullList;
        // Centres the holder; for example an 800-wide screen gives startPosX = 400 - 155 = 245.
        // The y position sits 20 above centre.
        startPosX = byCardGames.ACTUALWIDTH / 2 - cardHolderWidth / 2;
        startPosY = byCardGames.ACTUALHEIGHT / 2 - cardHolderHeight / 2 + 20;
    }

    public void clearCardList(){
        for (DominoCard card: cardList){
            card.dispose();
        }
        cardList.clear();
    }

    public void refreshCardList(){
        clearCardList();
        if( fullList ) {
            // i2 starts at i, so each pair appears once with left <= right: 7 + 6 + ... + 1 = 28
            // cards. A list that is not full stays empty after clearing.
            for( int i = 0; i < 7; i++  ) {
                for( int i2 = i; i2 < 7; i2++  ) {
                    DominoCard c = new DominoCard( i, i2 );
                    c.setVisible( false );
                    // New cards start hidden at the screen centre.
                    c.setPositionAtOnce(new Vector2(byCardGames.ACTUALWIDTH / 2, byCardGames.ACTUALHEIGHT / 2));
                    cardList.add( c );
                }
            }
        }
    }


    public void touchDown(float interpolatedX, float interpolatedY) {
        checkAndSetSelectedCard(interpolatedX, interpolatedY);
    }

    public void touchDragged(float interpolatedX, float interpolatedY) {
        // Checks the selection again, so a card removed from the list since touchDown is not
        // dragged.
        selectedCard = this.getSelectedCard();
        if (selectedCard != null) {
            selectedCard.dragCard(interpolatedX, interpolatedY);
        }
    }

    public void checkAndSetSelectedCard(float xPos, float yPos) {
        // The previous card goes back to its position before the new hit test.
        if (selectedCard != null)
            selectedCard.resetPosition();

        selectedCard = null;
        // Every card is tested and the last hit wins, so among overlapping cards the later one in
        // the list is picked.
        for (DominoCard dc : cardList) {
            if (dc.checkPosition(xPos, yPos)) {
                selectedCard = dc;
                selectedCard.setSizeRatio(1.2f);
            }
        }

    }

    public DominoCard getSelectedCard() {
        boolean isCard = false;
        for (DominoCard dc : cardList) {
            if (dc.equals(selectedCard)) {
                isCard = true;
            }
        }

        // Drops the selection if that card is no longer in the list.
        if (!isCard)
            selectedCard = null;

        return selectedCard;
    }

    public void resetSelectedCard(){
        // Restores the shared scale before dropping the selection.
        if (selectedCard != null) selectedCard.setSizeRatio(sizeRatio);
        selectedCard = null;
    }

    public void addDominoCard(DominoCard card) {
        card.setSizeRatio(sizeRatio);
        cardList.add(card);
    }

    public void removeDominoCard(DominoCard card) {
        cardList.removeValue(card, true);
    }

    public DominoCard getRandomCard() {
        // The list must not be empty, because Array.random returns null for an empty array.
        DominoCard card = cardList.random();


        card.getImg();
        cardList.removeValue(card, true);

        return card;
    }

    public DominoCard getDominoCard(int leftNumber, int rightNumber) {
        for (DominoCard card : cardList) {
            // Matches the ordered pair exactly, so in a full list, where left <= right, (5,2)
            // finds nothing. The first match is removed and returned; no match returns null.
            if (card.getLeftNm() == leftNumber  &&  card.getRightNm() == rightNumber   )
            {
                cardList.removeValue( card, true );
                return card;
            }
        }
        return null;
    }

    public void reduceCardSizeRatio(float ratio){
        // render applies the new ratio to every unselected card on the next frame.
        sizeRatio = sizeRatio - ratio;
    }
    
    public int getCardHeight() {
        // Truncates to int; at sizeRatio 0.9 a card height of 100 gives 90.
        return (int) (DominoCard.HEIGHT * sizeRatio);
    }

    public int getCardWidth() {
        return (int) (DominoCard.WIDTH * sizeRatio);
    }

    public int getSize() {
        return cardList.size;
    }

    public Array<DominoCard> getCardArray(){
        return cardList;
    }


    public void update() {
        for( DominoCard card : cardList ){
            card.update();
        }
    }

    public void render(SpriteBatch batch) {

        for( DominoCard card : cardList ){
            // Reapplying the shared scale each frame overwrites other scaling on unselected cards,
            // while the selected card keeps its enlarged size.
            if( card != selectedCard ) card.setSizeRatio( sizeRatio );
            card.render( batch );
        }
    }

    public int getValidXPos( int xPos ){
        return xPos;
    }

    public Table getCardHolder() {
        // The first call builds the table and returns it hidden; later calls only make it visible.
        if (tblCardHolder == null) {
            Skin s = byControlsHelper.getSkin();

            tblCardHolder = new Table(s);
            tblCardHolder.align(Align.top);
            tblCardHolder.padTop(12);

            lblCardHolderInfo = new Label(bySharedClass.getBundle().get("gameinfo.drawcard"), s);
            tblCardHolder.add(lblCardHolderInfo);


            tblCardHolder.setBounds(startPosX, startPosY, cardHolderWidth, cardHolderHeight);
            tblCardHolder.setZIndex(1100);
            tblCardHolder.setVisible(false);
            bySharedClass.setTableBackGround(tblCardHolder, "dominocards/scoreBG2.png");
        } else {
            tblCardHolder.setVisible(true);
        }
        return tblCardHolder;
    }

    public void createCardHolder(boolean v2) {
        // Sets the shared scale to 0.9 for the holder layout, and it stays at that value
        // afterwards.
        sizeRatio = 0.9f;

        Array<Integer> numbers = new Array<Integer>();
        for (int i = 0; i < cardList.size; i++) {
            numbers.add(i);
        }

        int xPos = 0;
        int yPos = 1;

        for (DominoCard card : cardList) {
            int rand = numbers.random();
            numbers.removeValue(rand, true);

            card.setSizeRatio(sizeRatio);
            card.setImgVisible(true);

            card.img.setZIndex(1011);
            // The grid starts 17px in from the holder's left and 23px up from its bottom, with 3px
            // gaps; yPos 1 is the upper row.
            card.setPositionAtOnce(new Vector2(startPosX + 7 + 10 + (card.getWidth() + 3) * xPos, startPosY + 10 + 13 + (card.getHeight() + 3) * yPos));


            xPos++;

            // After 7 cards the layout moves down a row, and after 14 it stops, leaving the
            // remaining cards where they were.
            if (xPos > 6) {
                xPos = 0;
                yPos--;
            }

            if (yPos < 0)
                break;
        }
    }

    public void setCardHolderVisible(boolean visible) {
        setCardHolderVisible(visible, 0,true,"");
    }

    public void setCardHolderVisible(boolean visible, int messageNumber, boolean forDices, String PlayerName) {
        if (visible) {
            // getCardHolder must have run first, or tblCardHolder is still null.
            tblCardHolder.setVisible(true);
            tblCardHolder.setZIndex(1010);
            createCardHolder(false);
            // messageNumber 0 picks the "drawcard" text and any other value picks "drawcard2",
            // both formatted with PlayerName.
            lblCardHolderInfo.setText(bySharedClass.getBundle().format(messageNumber == 0 ? "gameinfo.drawcard" : "gameinfo.drawcard2", PlayerName));
        } else {
            tblCardHolder.setVisible(false);
            // Hiding also hides every card image in the list, not only the ones laid out on the
            // holder.
            for (DominoCard card : cardList) {
                card.setImgVisible(false);
            }
        }
    }

}
