// Stand-in for the phone's geocoding service (tests and the start only), registered for every run
// under Robolectric in robolectric.properties.
package standin;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers Geocoder.getFromLocationName from the places file named by the system property
 * geocoder.file: a JSON object of name to [latitude, longitude]. The name matches whatever its
 * case and surrounding spaces; an unknown name, or no file, finds nothing.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    public static final String FILE_PROPERTY = "geocoder.file";

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        String file = System.getProperty(FILE_PROPERTY);
        Path path = file == null ? null : Paths.get(file);
        if (path == null || !Files.isRegularFile(path) || locationName == null) {
            return found;
        }
        JsonObject places;
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            places = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> place : places.entrySet()) {
            if (found.size() < maxResults && place.getKey().trim().equalsIgnoreCase(locationName.trim())) {
                JsonArray at = place.getValue().getAsJsonArray();
                Address address = new Address(Locale.getDefault());
                address.setFeatureName(place.getKey());
                address.setLatitude(at.get(0).getAsDouble());
                address.setLongitude(at.get(1).getAsDouble());
                found.add(address);
            }
        }
        return found;
    }
}
