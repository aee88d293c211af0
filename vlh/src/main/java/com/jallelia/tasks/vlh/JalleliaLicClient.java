package com.jallelia.tasks.vlh;

import com.google.gson.Gson;
import com.jallelia.tasks.vlh.dto.LicVerResponse;
import com.jallelia.tasks.vlh.dto.License;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the licence server at the given url.
 */
public class JalleliaLicClient {

    private final String url;

    public JalleliaLicClient(String url) {
        this.url = url;
    }

    /**
     * Posts the licence to {@code <url>/verify}
     *
     * @return the server's answer, or null when there is none
     */
    public LicVerResponse verifyLicense(License license) {
        Gson gson = new Gson();
        String answer = post("/verify", gson.toJson(license));
        return answer == null ? null : gson.fromJson(answer, LicVerResponse.class);
    }

    /**
     * Posts JSON to a path of the server
     *
     * @return the answer's body, or null when the post fails
     */
    String post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            return null;
        }
    }
}
