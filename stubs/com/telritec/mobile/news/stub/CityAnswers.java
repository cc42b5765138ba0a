/* Part of the stand-in for the news site's web services (see StandInServer): the locations
 * webservice (city search and nearest cities). */
package com.telritec.mobile.news.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Cities of locations.example, from the data file locations.example/cities.csv
 * ({@code id;label;zip_code;latitude;longitude}, one a line, "#" comments):
 * <ul>
 * <li>{@code ?a=autocomplete&r=&apikey=&q=<term>}: the cities whose label (accents and case
 * ignored) or zip code contains the term, in file order;</li>
 * <li>{@code ?a=geoloc&r=&apikey=&lat=<f>&lng=<f>}: the {@value #NEAREST_COUNT} nearest cities,
 * nearest first (a decimal comma is read as a point).</li>
 * </ul>
 * Answer: JSON array of {"id","label","zip_code","latitude","longitude"}. A wrong apikey (setting
 * locations.apikey): 403; a missing term, bad position or unknown action: 400.
 */
class CityAnswers {

    private static final int NEAREST_COUNT = 3;

    private final String mApiKey;
    private final List<City> mCities = new ArrayList<>();

    CityAnswers(Properties settings, File citiesFile) throws IOException {
        mApiKey = settings.getProperty("locations.apikey");
        for (String line : Files.readAllLines(citiesFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split(";");
            City city = new City();
            city.mId = parts[0].trim();
            city.mLabel = parts[1].trim();
            city.mZipCode = parts[2].trim();
            city.mLatitude = Double.parseDouble(parts[3].trim());
            city.mLongitude = Double.parseDouble(parts[4].trim());
            mCities.add(city);
        }
    }

    Answer answer(Request request) {
        Map<String, String> query = request.mQuery;
        if (!query.containsKey("apikey") || !query.get("apikey").equals(mApiKey)) {
            return Answer.json(403, "{\"error\":\"apikey\"}");
        }

        String action = query.get("a");
        if ("autocomplete".equals(action)) {
            String term = query.get("q");
            if (term == null || term.trim().isEmpty()) {
                return Answer.json(400, "{\"error\":\"q\"}");
            }
            String normalizedTerm = normalize(term);
            List<City> cities = new ArrayList<>();
            for (City city : mCities) {
                if (normalize(city.mLabel).contains(normalizedTerm) || city.mZipCode.startsWith(term.trim())) {
                    cities.add(city);
                }
            }
            return Answer.json(200, toJson(cities));
        }

        if ("geoloc".equals(action)) {
            final double latitude;
            final double longitude;
            try {
                latitude = Double.parseDouble(query.get("lat").replace(',', '.'));
                longitude = Double.parseDouble(query.get("lng").replace(',', '.'));
            } catch (NullPointerException | NumberFormatException e) {
                return Answer.json(400, "{\"error\":\"lat/lng\"}");
            }
            List<City> cities = new ArrayList<>(mCities);
            Collections.sort(cities, new Comparator<City>() {
                @Override
                public int compare(City first, City second) {
                    return Double.compare(first.distanceTo(latitude, longitude), second.distanceTo(latitude, longitude));
                }
            });
            return Answer.json(200, toJson(cities.subList(0, Math.min(NEAREST_COUNT, cities.size()))));
        }

        return Answer.json(400, "{\"error\":\"a\"}");
    }

    /**
     * Lower case without accents: "Villeneuve-d'Ascq" and "villeneuve-d'ascq" match, "Tourcoing"
     * matches "tourcoing".
     */
    private static String normalize(String value) {
        return Normalizer.normalize(value.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.FRANCE);
    }

    private static String toJson(List<City> cities) {
        JsonArray json = new JsonArray();
        for (City city : cities) {
            JsonObject object = new JsonObject();
            object.addProperty("id", city.mId);
            object.addProperty("label", city.mLabel);
            object.addProperty("zip_code", city.mZipCode);
            object.addProperty("latitude", city.mLatitude);
            object.addProperty("longitude", city.mLongitude);
            json.add(object);
        }
        return json.toString();
    }

    private static class City {
        String mId;
        String mLabel;
        String mZipCode;
        double mLatitude;
        double mLongitude;

        /**
         * Squared equirectangular distance: enough to order cities of one region.
         */
        double distanceTo(double latitude, double longitude) {
            double x = (longitude - mLongitude) * Math.cos(Math.toRadians((latitude + mLatitude) / 2));
            double y = latitude - mLatitude;
            return x * x + y * y;
        }
    }
}
