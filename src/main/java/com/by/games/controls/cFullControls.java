/*
 * Keeps a list of controls and forwards a screen touch to each control whose point has the touch
 * inside the 50 by 50 square above and to its right, borders excluded. Every matching control is
 * clicked, so overlapping controls all fire.
 */
package com.by.games.controls;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class cFullControls {
    Array<byControl> controls = new Array<byControl>();
    public void add(byControl control){
        controls.add(control);
    }
    public void checkPosition(float screenX,float screenY){
        for (byControl ctl:controls) {
            boolean comparePosX=false;
            boolean comparePosY=false;
            Vector2 pos=ctl.getPosition();
            System.out.println(pos.x+".."+pos.y);
            if (screenX>pos.x&&screenX<pos.x+50)
                comparePosX=true;
            if (screenY>pos.y&&screenY<pos.y+50)
                comparePosY=true;
            if (comparePosX&&comparePosY)
                ctl.click();

        }
    }
}
