package pickup.drop.employeerecord.controller;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This BEAN class is returns the current time which is fetched from internet.
 * The trip time details is populated with this api using this class
 */
public class getCurrentTimeFromInternet {

    /**
     * The geonames timezoneJSON api gives json response of the latitude and longitude in argument.
     * From Json we can obtain the current date which is defined by the locality of latitude and longitude
     */
    String currentTime = "";
    /**
     * This is a blocking network read. It returns the time as HH:mm:ss, or an empty string when
     * the URL or the I/O fails.
     */
    public  String getTime(){

        try {
            // The system property "timeServiceUrl", when set, points the request at another time service.
            URL url = new URL(System.getProperty("timeServiceUrl", "http://api.geonames.org/timezoneJSON?lat=18.520430&lng=73.856743&username=YOUR_GEONAMES_USERNAME"));
            URLConnection connection = url.openConnection();

            connection.connect();

            JsonParser jp = new JsonParser(); //from gson
            JsonElement root;
            try (InputStreamReader reader = new InputStreamReader((InputStream) connection.getContent())) {
                root = jp.parse(reader); //Convert the input stream to a json element
            }
            JsonObject rootobj = root.getAsJsonObject(); //May be an array, may be an object.
            // The "time" field is a date, a space, then HH:mm.
            StringTokenizer st = new StringTokenizer(rootobj.get("time").getAsString());
            // Skips the date token.
            st.nextToken();
            // Appends seconds so the value matches HH:mm:ss. For example, 14:30 becomes 14:30:00.
            currentTime = st.nextToken()+":00";
            System.out.println(currentTime);

        } catch (MalformedURLException ex) {
            currentTime = "";
            Logger.getLogger(getCurrentTimeFromInternet.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            currentTime = "";
            Logger.getLogger(getCurrentTimeFromInternet.class.getName()).log(Level.SEVERE, null, ex);
        }
        return currentTime;
    }
    /**
     * Returns the last value from getTime, which is empty until that call succeeds.
     */
    public String getCurrentTime(){
        return currentTime;
    }
}
