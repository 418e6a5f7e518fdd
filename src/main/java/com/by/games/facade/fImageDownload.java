/*
 * Downloads an image over HTTP on a new thread and shows it in a scene2d Image. The worker reads
 * the bytes into a fixed buffer and decodes them into a Pixmap padded to power-of-two sides. It
 * then posts Texture creation to the render thread, where the region is cropped back to the
 * original size and set as the drawable.
 */
package com.by.games.facade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class fImageDownload { 
	Image image;
	
	public void LoadImgData(Image img,final String imgUrl){
		this.image=img;
		
		new Thread(new Runnable(){
			
			// Returns the number of bytes read, or 0 on any exception or a full buffer; the caller
			// treats 0 as no image.
			private int download (byte[] data,String url) {
				int totalReaden=0;
				InputStream stream = null;
				try {
					URL url2 = new URL(url);
					HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();

					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);
					urlConnection.setUseCaches(true);
					urlConnection.connect();
					int bytesRead = 0;
					stream = urlConnection.getInputStream();
					while ((bytesRead = stream.read(data, totalReaden,
							data.length - totalReaden)) > 0) {
						totalReaden += bytesRead;
					}
					// A full buffer may hold a cut-off image, which could not be decoded.
					if (totalReaden == data.length) totalReaden = 0;
				} catch (Exception e) {
					totalReaden=0;
				} finally {
					StreamUtils.closeQuietly(stream);
				}
				
				return totalReaden;
			}
			
			@Override
			public void run() {
				// Images of 200*1024 = 204800 bytes or more are not shown.
				byte[] data=new byte[200*1024];
				int count = download(data,imgUrl);
				// With no bytes the Image keeps its current drawable.
				if (count != 0) {
					final Pixmap map = new Pixmap(data, 0, count);
					final int originalWidth = map.getWidth();
					final int originalHeight = map.getHeight();
					// For example, a 100x60 image gets a 128x64 canvas, with the picture copied
					// into its top-left corner.
					final int potWidth = MathUtils.nextPowerOfTwo(map.getWidth());
					final int potHeight = MathUtils.nextPowerOfTwo(map.getHeight());

					final Pixmap potMap = new Pixmap(potWidth, potHeight, map.getFormat());
					potMap.drawPixmap(map, 0, 0, 0, 0, map.getWidth(), map.getHeight());
					map.dispose();
					
					Gdx.app.postRunnable (new Runnable() {
						// Texture needs the GL context, so this runs on the render thread; it
						// reads the image field now, so it uses the Image from the latest
						// LoadImgData call.
						public void run () {
							TextureRegion region = new TextureRegion(new Texture(potMap), 0, 0, originalWidth, originalHeight);
							potMap.dispose();
							image.setDrawable (new SpriteDrawable(new Sprite(region)));
						}
					});
					
				}
			}
			
		}).start();
		
	}
}
