// Stand-in for the survey (questionnaire) server: a small HTTP server on 127.0.0.1 that answers
// the client's POSTs with the replies it holds, keyed by path (e.g.
// operate_service/v1/prod/get_content), and 404 for any other path. Started by the test or the
// start command that needs it; the app finds it through the setting questionnaire.server.
package com.oplus.questionnaire.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SurveyServer {
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private ServerSocket socket;

    /** Holds the JSON reply for a path (without the leading slash). */
    public SurveyServer reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address, http://127.0.0.1:port */
    public String start() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "SurveyServer");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // closed, or one broken connection: go on with the next
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        int length = 0;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        for (int i = 0; i < length; i++) {
            in.read();
        }
        String path = requestLine.split(" ")[1].replaceFirst("^/", "");
        String body = replies.get(path);
        byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
        String head = (body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
