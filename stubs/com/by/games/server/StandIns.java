package com.by.games.server;

import com.by.games.service.GameService;

/**
 * Starts the two stand-ins on this machine: the game server (KryoNet, default port 50001) and the
 * web service (SOAP over HTTP, default port 53978). Arguments: [tcpPort [httpPort]].
 */
public class StandIns {
    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 50001;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 53978;
        GameServer server = new GameServer();
        server.start(tcpPort);
        new GameService("127.0.0.1", tcpPort, server).start(httpPort);
        System.out.println("Game server on 127.0.0.1:" + tcpPort + ", web service on http://127.0.0.1:" + httpPort + "/GameService.asmx");
    }
}
