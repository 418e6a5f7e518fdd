/*
 * Shows the seven-day daily bonus ladder, highlights and scrolls to the player's current day read
 * from local preferences, and claims the bonus through the GetDailyBonus web service. On success
 * it records isBonusRewarded in the same preferences, takes the coin total from the reply and
 * closes, calling the closed listener if one was set; on failure it shows the server's message.
 */
package com.by.games.domino.window;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.XmlReader;
import com.by.games.controls.byEvent;
import com.by.games.controls.byImageButton;
import com.by.games.controls.bySharedClass;
import com.by.games.controls.byWindow;
import com.by.games.facade.ResponseListener;
import com.by.games.facade.fParams;
import com.by.games.facade.fWebService;
import com.by.games.sData;

public class DailyBonusBox extends byWindow
{
	ScrollPane scrollPane;byEvent closed;
	public DailyBonusBox()
	{
		Preferences p=Gdx.app.getPreferences("userProfile");
		 // The day defaults to 1 when no count is stored.
		 int bonusDay=p.getInteger("bonusDayCount",1);
		 
		WIDTH=530; HEIGHT=310;			
		Table tblPoints=new Table(skin);
	    for (int i=1;i<8;i++) 
		{ Table tbl=new Table(skin);
		    tbl.add(strings.format("dailybonus.day", i));
		    tbl.row().padTop(10);
		    tbl.add(getCoinsTable(getCoins(i)));
		    tblPoints.add(tbl).size(130,100).padRight(10);
		    
		      // Day 7 stays highlighted for any count of 7 or more, so a count of 10 still lights
		      // day 7.
		      if(i==bonusDay){ bySharedClass.setTableBackGround(tbl,"images/bonusBG2.png");
		      }else if(i==7 && bonusDay>=7)
		    	{ bySharedClass.setTableBackGround(tbl,"images/bonusBG2.png");
		    	}
		    	else bySharedClass.setTableBackGround(tbl,"images/bonusBG.png");
		}  
		 
		scrollPane = new ScrollPane(tblPoints, skin,"opac2"); 
		tblMain.pad(25);
		tblMain.add(strings. get("dailybonus.header")); tblMain.row().padTop(5);
		tblMain.add(scrollPane);
		tblMain.row().padTop( 5);
		tblMain.add(strings. get("dailybonus.text1"));
		tblMain.row();
		tblMain.add(strings.format("dailybonus.text2", bonusDay,getCoins(bonusDay)));
		tblMain.row().padTop( 5);
		TextButton btn=new TextButton(strings. get("dailybonus.btnGet"),skin,"wood");
		tblMain.add(btn).size(150,38);
		setTableBackGround(tblMain);	
		setPointsScroll(bonusDay);
		
		btn.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fParams p=new fParams();p.add("PlayerID",sData.getPlayerID());
				fWebService s=new fWebService();
				s.addResponseListener(new ResponseListener() {

					@Override
					public void response(String funcName, boolean isok, String msg,XmlReader.Element root) {
						  if(isok)
					      {  Preferences p=Gdx.app.getPreferences("userProfile");
					         p.putInteger("isBonusRewarded", 1);
					         p.flush();
					         // TotalCoins from the reply becomes the new local coin balance.
					         sData.setCoins(root.getInt("TotalCoins"));
					         closeWindow();
					      }else  
					    	  bySharedClass.showDialogMsg(DailyBonusBox.this,msg, 8);
						 
					}
				});
				s.execWebService("GetDailyBonus", p,true);
			}
		});
	}
	void setPointsScroll(int d)
	{     scrollPane.layout();
		// Each cell is 130 wide plus 10 of padding, so day d starts at (d-1)*140; day 4 starts at
		// 420, and the 140x100 area is centered.
		scrollPane.scrollTo((d-1)* 140, 0 ,
	     140,100,true, true);
	}

	/**
	 * Coins double each day from 250 and stop growing after day 7: day 1 gives 250, day 3 gives
	 * 1000, day 7 and later give 16000.
	 */
	int getCoins(int d)
	{ if(d>7)d=7; d--;
	  return (int) (250* Math.pow(2, d));
	}
	Table getCoinsTable(int coins)
	{ Table tbl=new Table(skin);
	   tbl.add(new byImageButton("images/coins.png")).padRight(5);
       tbl.add(bySharedClass.getFormattedCoins((long)coins));    
       return tbl;
	}
	public void setWindowClosedEvent(byEvent l)
	{ this.closed=l; }
	@Override 
	public void closeWindow()
	{   if(closed!=null)
			closed.callback(this);
		remove();
	}
}
