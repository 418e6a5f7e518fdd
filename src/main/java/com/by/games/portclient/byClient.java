package com.by.games.portclient;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class byClient {

	Socket socket;
	
	Thread thread;
	
	boolean isConnected = false;
	
	private byMessageReceived msgReceived;
	
	public byClient() {
		createConnection();
	}
	
	void createConnection() {
		SocketHints socketHints = new SocketHints();

		socket = Gdx.net.newClientSocket(Net.Protocol.TCP, "127.0.0.1", 50001, socketHints);

		// If the socket is not connected, the reader loop below exits at once.
		isConnected = socket.isConnected(); 
		
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(isConnected) {	
					try {
						InputStream is = socket.getInputStream();

						ByteArrayOutputStream result = new ByteArrayOutputStream();
						// Each read returns at most 16384 bytes and is delivered as one message,
						// so a long message can arrive in several callbacks.
						byte[] buffer = new byte[16384];

						int bytesRead = -1;

						bytesRead = is.read(buffer, 0, buffer.length);

						if (bytesRead != -1) {
							result.write(buffer, 0, bytesRead);
						} else {
							// The server closed the connection, which also ends the loop for good.
							isConnected = false;
							break;
						}

						result.flush();

						// Decoded with the platform default charset.
						final String message = result.toString();

						Gdx.app.log("dd",message);
						
						// dataType is always 0 here; a listener set later only gets chunks read
						// after that.
						if(msgReceived != null)
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									msgReceived.messageReceived(0, message);
								}
							});
						
					} catch (IOException e) {
						// Any read error ends the loop, such as the one raised after stop disposes
						// the socket.
						isConnected = false;
						System.out.println("Server ShutDown. " + e.getMessage());
					}
				}
			}
		});
		
		thread.start();
	}

	public void addMessageReceivedListener (byMessageReceived msgReceived) {
		// Replaces any earlier listener; only one is kept.
		this.msgReceived = msgReceived;
	}
	
	public void joinRoom() {
		sendMessage("CREATEROOM");
	}
	
	public void sendMessage(String message) {
		try {
			OutputStream oos=socket.getOutputStream();

			byte []bytes = message.getBytes("UTF-8");

			// frame the message between '<' and '>'
			int x = 0;
			// Example: "CREATEROOM" is 10 bytes, so the frame is 12 bytes: '<', the 10 bytes, then
			// '>'.
			byte []chars = new byte[bytes.length+2];

			chars[x++] = '<';

			for(byte b : bytes)
				chars[x++] = b;

			chars[x] = '>';

			oos.write(chars);
			oos.flush();
		} catch (IOException e1) {
			System.out.println(e1.getMessage());
		}
	}
	
	public void stop() {
		// The flag is cleared first so the reader loop ends instead of trying again once the
		// socket closes.
		isConnected = false;
		socket.dispose();
		thread.interrupt();
	}
}
