/*
 * Talks to the REST server over HttpURLConnection and maps every outcome to a RestApiResult.
 * UserEntry posts one entry as JSON, and CurrentSectionPassabilityList fetches the passability
 * list; both read the body through readStream and parse it with Gson. Neither method throws: a
 * non-200 status yields ErrorCode 10 and any exception yields ErrorCode 20, each with IsResultOk
 * false, so callers only need to check the returned fields.
 */
package com.teltavo.kilometraz.ServerAPI;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerAPI {

    /**
     * The system property kilometraz.serverUrl points the app at another server, such as the
     * stand-in in stubs/server.
     */
    private final String SYNC_URL = System.getProperty("kilometraz.serverUrl", "https://api.paddlemap.example/RestAPI/");

    /**
     * On HTTP 200 the server's own result is returned unchanged, so a 200 body whose IsResultOk is
     * false still reaches SyncManager as a failure.
     */
    public RestApiResult UserEntry(UserEntry2Data data) {

        try {
            URL url = new URL(this.SYNC_URL + "userEntry2?apiKey=YOUR_API_KEY");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            connection.setDoInput(true);

            Gson gson = new Gson();
            // The whole entry, including any base64 photo, is serialized into one string before
            // anything is sent.
            String json = gson.toJson(data);

            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            // writeBytes sends only the low eight bits of each char, so the JSON is expected to
            // hold single-byte characters only.
            wr.writeBytes(json);
            wr.flush();
            wr.close();

            // getResponseCode completes the request; checking it before getInputStream keeps an
            // error status from surfacing as an exception, which would otherwise land in the
            // code-20 branch.
            int httpStatusCode = connection.getResponseCode();
            if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                RestApiResult errorResult = new RestApiResult();
                errorResult.IsResultOk = false;
                errorResult.ErrorCode = 10;
                errorResult.ErrorMessage = "Error status code";
                return errorResult;
            }
            String readStream = readStream(connection.getInputStream());

            connection.disconnect();

            return new Gson().fromJson(readStream, RestApiResult.class);
        } catch (Exception e) {
            RestApiResult errorResult = new RestApiResult();
            e.printStackTrace();
            errorResult.ErrorCode = 20;
            errorResult.IsResultOk = false;
            errorResult.ErrorMessage = "Unexpected Error";
            return errorResult;
        }
    }


    public RestApiCurrentSectionPassabilityListResult CurrentSectionPassabilityList () {
        try {
            // This is a plain GET, the default method of HttpURLConnection, with no request body.
            URL url = new URL(this.SYNC_URL + "currentSectionPassabilityList?apiKey=YOUR_API_KEY");

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // The status is read first, because getInputStream throws for an error status.
            int httpStatusCode = connection.getResponseCode();
            if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                RestApiCurrentSectionPassabilityListResult result = new RestApiCurrentSectionPassabilityListResult();
                result.IsResultOk = false;
                result.ErrorCode = 10;
                result.ErrorMessage = "Error status code";
                return result;
            }
            InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            String readStream = readStream(inputStream);

            return new Gson().fromJson(readStream, RestApiCurrentSectionPassabilityListResult.class);
        } catch (Exception e) {
            RestApiCurrentSectionPassabilityListResult result = new RestApiCurrentSectionPassabilityListResult();
            e.printStackTrace();
            result.ErrorCode = 20;
            result.IsResultOk = false;
            result.ErrorMessage = "Unexpected Error";
            return result;
        }
    }



    /**
     * Reads the stream line by line and joins the lines without separators, which JSON tolerates;
     * it decodes with the platform default charset. A read error is only printed, and the text
     * read so far is returned, possibly empty.
     */
    private String readStream(InputStream _stream) {
        StringBuffer sb = new StringBuffer();

        BufferedReader stream = null;
        try {
            stream = new BufferedReader(new InputStreamReader(_stream));

            String data = null;


            while ((data = stream.readLine()) != null) {
                sb.append(data);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    // Closing the reader also closes the wrapped connection stream.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


}
