/*
 * Keeps the single active screen and swaps it: the old screen is disposed, the shared asset
 * manager is rebuilt, then the new screen is created.
 */
package com.by.games.domino.screen;

import com.by.games.byCardGames;
import com.by.games.controls.byAssetManager;

public class ScreenManager { 
	  private static Screen currentScreen;

	  public static void setScreen(Screen newScreen)
	  {
		  try
		  {
		  if(currentScreen!=null)
			  currentScreen.dispose();
		  }
		  catch (Exception e) {
		}
		  // The manager is replaced before create so the new screen loads its assets into a fresh
		  // one.
		  byCardGames.assets.dispose();
		  byCardGames.assets=null;
		  byCardGames.assets=new byAssetManager();
		  currentScreen=newScreen;
		  newScreen.create();  
	  }
	  public static Screen getCurrentScreen()
	  { return currentScreen; } 
}
