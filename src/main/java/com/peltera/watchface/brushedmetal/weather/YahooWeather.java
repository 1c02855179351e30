/*
 * Fetches current conditions for a place name or for the device location, and hands a WeatherInfo,
 * or null on failure, to a YahooWeatherInfoListener. A GPS query first turns the fix into a
 * locality through UserLocationUtils and the Geocoder; both paths then meet in queryWeather, which
 * chains two YQL fetches parsed with DOM. Settings live on one process-wide instance and are
 * shared by all callers. The unit is captured when a query starts, while the exception listener is
 * read only when a failure is delivered.
 */
package com.peltera.watchface.brushedmetal.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Current conditions from Yahoo's weather service through its public YQL endpoint. A query first
 * looks the place up (geo.places, for its WOEID) and then asks weather.forecast for that WOEID,
 * both as XML. The work runs on its own thread; the listeners are answered on the main thread.
 */
public class YahooWeather {
    private static final String TAG = "YahooWeather";
    private static final String YQL_URL = "http://query.yahooapis.com/v1/public/yql?format=xml&q=";
    /**
     * Failure kinds passed to fail(); they choose which exceptionListener method runs, and any
     * value other than these first two counts as a location failure.
     */
    private static final int FAIL_CONNECTION = 0;
    private static final int FAIL_PARSING = 1;
    private static final int FAIL_FIND_LOCATION = 2;

    public enum UNIT {CELSIUS, FAHRENHEIT}

    public enum SEARCH_MODE {GPS, PLACE_NAME}

    /**
     * Created lazily by getInstance and never reset.
     */
    private static YahooWeather mInstance;

    /**
     * Milliseconds, applied to both connections of every query; with HttpURLConnection, 0 means
     * wait without limit.
     */
    private int connectTimeout;
    private int readTimeout;
    private boolean debug;
    private UNIT unit = UNIT.FAHRENHEIT;
    private SEARCH_MODE searchMode = SEARCH_MODE.PLACE_NAME;
    private boolean needDownloadIcons;
    private YahooWeatherExceptionListener exceptionListener;
    /**
     * Bound to the main looper so fail and answer deliver results on the UI thread from the worker
     * threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private YahooWeather(int connectTimeout, int readTimeout, boolean debug) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.debug = debug;
    }

    /**
     * One instance for the app; the arguments of the first call are kept.
     */
    public static synchronized YahooWeather getInstance(int connectTimeoutMs, int readTimeoutMs, boolean debug) {
        // The check runs under the class lock, so concurrent first calls still create only one
        // instance.
        if (mInstance == null) {
            mInstance = new YahooWeather(connectTimeoutMs, readTimeoutMs, debug);
        }
        return mInstance;
    }

    public void setExceptionListener(YahooWeatherExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    /**
     * Only the condition code is read, so no icon is ever downloaded.
     */
    public void setNeedDownloadIcons(boolean needDownloadIcons) {
        this.needDownloadIcons = needDownloadIcons;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public void setSearchMode(SEARCH_MODE searchMode) {
        this.searchMode = searchMode;
    }

    public void queryYahooWeatherByPlaceName(Context context, final String place, final YahooWeatherInfoListener listener) {
        log("queryYahooWeatherByPlaceName " + place + " (" + searchMode + ", " + unit + ", icons " + needDownloadIcons + ")");
        // Read now so that a later setUnit cannot change a query that is already running.
        final UNIT queryUnit = unit;
        new Thread() {
            public void run() {
                queryWeather(place, queryUnit, listener);
            }
        }.start();
    }

    /**
     * Names the user's location with the Geocoder (its locality) and looks that place up.
     */
    public void queryYahooWeatherByGPS(final Context context, final YahooWeatherInfoListener listener) {
        log("queryYahooWeatherByGPS (" + searchMode + ", " + unit + ", icons " + needDownloadIcons + ")");
        final UNIT queryUnit = unit;
        // findUserLocation answers on the main thread, so the Geocoder lookup, which can block on
        // the network, is moved onto its own thread.
        new UserLocationUtils().findUserLocation(context, new UserLocationUtils.LocationResult() {
            @Override
            public void gotLocation(final Location location, Context locationContext) {
                // A missing fix is reported as a location failure, which also hands null to the
                // listener.
                if (location == null) {
                    fail(FAIL_FIND_LOCATION, new Exception("Location cannot be found"), listener);
                    return;
                }
                new Thread() {
                    public void run() {
                        String place;
                        try {
                            // Only the first match is asked for, with its names in English, and
                            // its locality becomes the text for the place lookup.
                            List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            // An empty result or a first address without a locality becomes a
                            // location failure through the catch below.
                            if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
                                throw new Exception("No place named at " + location.getLatitude() + "," + location.getLongitude());
                            }
                            place = addresses.get(0).getLocality();
                        } catch (Exception e) {
                            fail(FAIL_FIND_LOCATION, e, listener);
                            return;
                        }
                        queryWeather(place, queryUnit, listener);
                    }
                }.start();
            }
        });
    }

    /**
     * Runs off the main thread: the place lookup, then the weather of its WOEID.
     */
    private void queryWeather(String place, UNIT queryUnit, YahooWeatherInfoListener listener) {
        Document placeXml;
        Document weatherXml;
        // Tracks the running stage so a generic exception is reported as the right kind:
        // connection for the two fetches, location for the WOEID check and parsing for reading the
        // conditions.
        int step = FAIL_CONNECTION;
        try {
            // geo.places(1) limits the lookup to a single match; fetch URL-encodes the whole
            // statement.
            placeXml = fetch("select * from geo.places(1) where text=\"" + place + "\"");
            step = FAIL_FIND_LOCATION;
            // An unknown place shows up as an answer with no woeid element, which text turns into
            // "".
            String woeid = text(placeXml, "woeid");
            if (woeid.equals("")) {
                throw new Exception("Place not found: " + place);
            }
            step = FAIL_CONNECTION;
            weatherXml = fetch("select * from weather.forecast where woeid=" + woeid
                    + " and u='" + (queryUnit == UNIT.CELSIUS ? "c" : "f") + "'");
            step = FAIL_PARSING;
            // The tag is matched with its prefix as plain text, since a default
            // DocumentBuilderFactory is not namespace-aware; only the first match is used.
            NodeList conditions = weatherXml.getElementsByTagName("yweather:condition");
            if (conditions.getLength() == 0) {
                throw new Exception("No current conditions for WOEID " + woeid);
            }
            Element condition = (Element) conditions.item(0);
            // The title comes from the weather answer and the place names from the lookup. A
            // non-numeric code or temp throws NumberFormatException, which is reported as parsing
            // because step is already FAIL_PARSING.
            final WeatherInfo weatherInfo = new WeatherInfo(text(weatherXml, "title"),
                    text(placeXml, "locality2"), text(placeXml, "admin2"), text(placeXml, "admin1"),
                    text(placeXml, "country"),
                    Integer.parseInt(condition.getAttribute("code")),
                    Integer.parseInt(condition.getAttribute("temp")));
            log("Got weather for " + place + ": code " + weatherInfo.getCurrentCode() + ", temp " + weatherInfo.getCurrentTemp());
            answer(listener, weatherInfo);
        } catch (SAXException e) {
            fail(FAIL_PARSING, e, listener);
        } catch (Exception e) {
            fail(step, e, listener);
        }
    }

    /**
     * A YQL query answered as XML. A connection failure or an HTTP error throws an IOException,
     * an answer that is not XML a SAXException.
     */
    private Document fetch(String yql) throws Exception {
        // The statement is URL-encoded as UTF-8 and appended to the endpoint, which already asks
        // for XML.
        URL url = new URL(YQL_URL + URLEncoder.encode(yql, "UTF-8"));
        log("GET " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // disconnect runs only after parse has consumed the stream, whether or not parsing
        // succeeds.
        try {
            InputStream in = connection.getInputStream();
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The text of the first element with this tag name, or "" when there is none.
     */
    private static String text(Document document, String tagName) {
        // The whole document is searched, so a tag that appears in several places yields the first
        // one in document order.
        NodeList nodes = document.getElementsByTagName(tagName);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent().trim();
    }

    private void fail(final int step, final Exception e, final YahooWeatherInfoListener listener) {
        Log.e(TAG, "Query failed", e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The exception listener is optional, but the info listener is always called, with
                // null, so callers must handle a null result.
                if (exceptionListener != null) {
                    if (step == FAIL_CONNECTION) {
                        exceptionListener.onFailConnection(e);
                    } else if (step == FAIL_PARSING) {
                        exceptionListener.onFailParsing(e);
                    } else {
                        exceptionListener.onFailFindLocation(e);
                    }
                }
                listener.gotWeatherInfo(null);
            }
        });
    }

    private void answer(final YahooWeatherInfoListener listener, final WeatherInfo weatherInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.gotWeatherInfo(weatherInfo);
            }
        });
    }

    /**
     * Only this debug output depends on the flag; fail logs its errors regardless.
     */
    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
