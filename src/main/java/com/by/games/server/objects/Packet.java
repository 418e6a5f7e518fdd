/*
 * Defines message types as nested static classes, each a plain container of public fields with no
 * logic beyond field defaults. Larger messages embed smaller ones: Player appears inside login,
 * chat, room, round, kick and report messages; Domino appears inside Player, NewRoundRequest and
 * NextPlayerRequest; RoomPacket appears inside RoomsResponse and UpdateRoomStatus. No state is
 * shared between instances, so each message holds only the references assigned to it. The
 * collections are HashSets of types that do not override equals or hashCode, so membership is by
 * object identity and iteration order does not follow insertion order.
 */
package com.by.games.server.objects;

import java.util.HashSet;

public class Packet {

	public static class LoginRequest {
		public Player player;
		public boolean exitOthers = false;
	}
	
	public static class Player {
		public long playerID;
		public String playerName;
		public String playerPhotoUrl;
		public String playerCode;   
		public int playerIndex;
		public int playerRole;
		public boolean isDealer;
		public int roomNm;
		public int playerLevel = 0;
		public int activeGameOrderNm;
		public int activeGamePoints;
		public int activeGamePointsWin;
		/**
		 * The set works by identity, so two Domino objects with equal leftNm and rightNm are both
		 * kept, and the tiles are iterated in no fixed order.
		 */
		public HashSet<Domino> dominos;   
		/**
		 * Starts true, so a newly built Player accepts invites unless this field is cleared.
		 */
		public boolean isInvitesOpen = true;
		public Player(){
			isDealer = false;
		}
	}	

	
	public static class LoginResponse {
		public boolean accepted = false;
		/**
		 * Starts as an empty string rather than null, so a response built without setting a result
		 * still gives readers a non-null value.
		 */
		public String result = "";
		public int onlineCount = 0;
	}
	public static class Disconnected {
		public String result = "";
	} 
	
	public static class MessagePacket {
		public String message;
		public Player player;
		public Player msgToPlayer;	
	}
	
	public static class PublicMessagePacket {
		public String message;
		public Player player;
	}
	
	public static class UpdateUserInfo {
	}
	public static class JoinRoomRequest{

		public int roomNr;
		public int gamePoints;
		public int playerCount;
		public int tilesCount; 
		public long betAmount; 
		public long totalCoins;
		public boolean isPrivateTable;
		public boolean isPaired;
		public int requestedPlayerIndex;		
		public String dominoType; 
	}
	
	public static class JoinRoomResponse{ 
		public int roomNm;
		/**
		 * Players are held by identity, and the set's order is unrelated to the order they were
		 * added, so any ordering must come from Player fields.
		 */
		public HashSet<Player> players;
		public int gamePoints;
		public boolean isDealer;
		public boolean isPaired;
		public int playerIndex;
		public long betAmount;
	}
	
	public static class JoinedRoom{
		public Player player;
	}
	
	public static class PlayerDisconnected{
		public Player player;
		public boolean isDealer;
		/**
		 * Defaults to false, so a disconnect notice reports game end only when the sender sets
		 * this field.
		 */
		public boolean isGameEnd = false;
	}
	
	public static class OnlinePlayersRequest {
		public int PageNr;
		public int RecordCount;
	}
	
	public static class OnlineFriendsRequest {
		public String playerIDs;
	}
	
	public static class OnlinePlayersResponse{
		public HashSet<Player> players;
	}
	
	public static class GameInviteRequest{
		public int PlayerCount;
		public int TilesCount;
		public long BetAmount;
		public String reqPlayerName;
		public int RoomNr;
		public int GamePoints;
		public String DominoType;
		public long playerID;
		public boolean isPaired;
		public GameInviteRequest(){
		}
	}
	
	public static class RoomsRequest{
		public int PageNr;
		public int RecordCount;
	}
	public static class RoomsResponse  {
		public HashSet<RoomPacket> rooms;
	}
	
	public static class RoomPacket {
		public int roomNm;
		public HashSet<Player> players;
		public int playerCount;
		public int tilesCount;
		public int gamePoints;
		public String dominoType;
		public long betAmount;
		/**
		 * Both flags start false, so a room packet describes neither a paired nor a private table
		 * unless the sender sets them.
		 */
		public boolean isPaired = false;
		public boolean isPrivateTable = false;
	}
	
	public static class UpdatePlayerLocation{
		public int PlayerLocation;
	}
	
	public static class UpdateRoomStatus{
		public Player player;
		public int roomNm;
		public int playerIndex;
		public int roomStatus;
		public RoomPacket roomPacket;  
	}
	public static class UpdatePlayerStatus{
		public Player player;
		public long playerID;
		public int playerStatus;
		public int onlineCount; 
	}
	public static class NewRoundRequest{

		public boolean isFirstStart;
		public int roundNm;
		public Domino dcMax; 
		public int activePlayer;
		public HashSet<Player> players; 
	}
	
	public static class Domino {
		public int orderNm;
		public int leftNm;
		public int rightNm;
		public int addedPosition;	
	}
	
	public static class NextPlayerRequest {
		public Player player;
		public Domino dAdded;
		public int dAddedPosition;
		public int ReqType;
		public Player nextPlayer;
	}
	public static class UpdatePlayer{
		public Player player;
		public NewRoundRequest roundReq;
		public HashSet<Domino> tableDominos;
	}
	public static class GameFinished{
		public HashSet<Player> players; 
	}
	
	public static class KickPlayer{
		public Player playerSource;
		public Player playerTarget;
		public String kickReason;
		public int kickType;
		public long kickID;
		public long complaintID;
		public int roomNm;
		public int reasonCode;
		
		public KickPlayer(){   
		}
	}	
	public static class ReportPlayer{
		public Player playerSource;
		public Player playerTarget;
		public String reportReason;
		public int reasonCode;
		public long complaintID;
		public String opPlayerIDs;
		public int roomNm; 
		
		public ReportPlayer(){  
		}
	}	
	   
}
