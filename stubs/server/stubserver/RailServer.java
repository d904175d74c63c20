// Stand-in server for the outside services the app calls: the rail API (Constants.SEARCH_TRAIN),
// the PNR service, the fare API and the station-status service, none of which can be had here
// (README). Every answer is worked out from the request, the clock and rail-data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RailServer {

    static class Station {
        String code, name, city;
    }

    static class Stop {
        String code, arr, dep, pf;
        int day, km;
    }

    static class Train {
        String number, name, type, days;
        boolean pantry, catering;
        List<String> classes;
        List<Stop> stops;
    }

    static class Passenger {
        String booking, current, berth;
    }

    static class Pnr {
        String pnr, train, from, to, chart;
        @SerializedName("class")
        String travelClass;
        int daysAhead;
        List<Passenger> passengers;
    }

    static class Data {
        List<Station> stations;
        List<Train> trains;
        Map<String, Double> ratePerKm, quotaShare;
        Map<String, Integer> reservationCharge, seats, racBerths;
        List<Pnr> pnrs;
    }

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter HH_MM_SS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter LIVE_DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);
    private static final Pattern ROW = Pattern.compile("<tr>(.*?)</tr>");
    private static final Pattern CELL = Pattern.compile("<td>(.*?)</td>");
    private static final Pattern HEADING = Pattern.compile("<h1>(.*?)</h1>");

    private final HttpServer server;
    private final Clock clock;
    private final Data data;

    /**
     * Starts on localhost at the given port (0 for a free one), answering with the given clock.
     */
    public RailServer(int port, Clock clock) throws IOException {
        this.clock = clock;
        try (InputStream in = RailServer.class.getResourceAsStream("/rail-data.json")) {
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RailServer railServer = new RailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Clock.systemDefaultZone());
        System.out.println("Rail stand-in server on http://localhost:" + railServer.getPort() + "/");
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.split("/");
        try {
            if (path.equals("/action/content/trainstation")) {
                json(exchange, 200, suggestions(query.getOrDefault("value", "")));
            } else if (path.startsWith("/trains/v1/search/between/") && parts.length == 7) {
                json(exchange, 200, between(parts[5], parts[6], query.get("date")));
            } else if (path.startsWith("/api/v2/trains/detailedInfo/")) {
                Train train = train(parts[parts.length - 1]);
                json(exchange, train == null ? 404 : 200, train == null ? error("Train not found") : detail(train));
            } else if (path.startsWith("/trains/v1/info/schedule/")) {
                Train train = train(parts[parts.length - 1]);
                json(exchange, train == null ? 404 : 200, train == null ? error("Train not found") : schedule(train));
            } else if (path.equals("/api/v3/trains/running/history")) {
                Train train = train(query.get("trainNumber"));
                json(exchange, train == null ? 404 : 200, train == null ? error("Train not found")
                        : running(train, LocalDate.parse(query.get("date"), DateTimeFormatter.ofPattern("ddMMyy"))));
            } else if (path.equals("/trains/v1/booking/availability")) {
                json(exchange, 200, availability(JsonParser.parseString(body(exchange)).getAsJsonObject()));
            } else if (path.startsWith("/v2/fare/") && parts.length >= 17) {
                json(exchange, 200, fare(parts[4], parts[6], parts[8], Integer.parseInt(parts[10]), parts[12], parts[14]));
            } else if (path.equals("/webService1.asmx/GetPNR")) {
                json(exchange, 200, pnr(query.get("PNRNO")));
            } else if (path.equals("/train/station-status")) {
                stationStatus(exchange, JsonParser.parseString(body(exchange)).getAsJsonObject());
            } else if (path.equals("/train/station-status/page")) {
                send(exchange, 200, "text/html", stationPage(query.get("station"), query.getOrDefault("dest", ""),
                        Integer.parseInt(query.getOrDefault("hours", "4"))));
            } else {
                json(exchange, 404, error("No such service: " + path));
            }
        } catch (RuntimeException e) {
            json(exchange, 400, error("Bad request: " + e));
        }
    }

    // ------------------------------------------------------------------ rail API

    /**
     * Stations whose "Name (CODE)" holds the text; a city with several stations, when its group
     * name "City stations" or one of its stations matches, also gets its group entry first.
     */
    private JsonArray suggestions(String text) {
        String value = text.trim().toLowerCase(Locale.ROOT);
        JsonArray groups = new JsonArray();
        JsonArray stations = new JsonArray();
        Set<String> citiesDone = new LinkedHashSet<>();
        for (Station station : data.stations) {
            String label = station.name + " (" + station.code + ")";
            boolean matches = label.toLowerCase(Locale.ROOT).contains(value);
            if (!matches && !(station.city + " stations").toLowerCase(Locale.ROOT).contains(value)) {
                continue;
            }
            if (cityStations(station.city).size() > 1 && citiesDone.add(station.city)) {
                groups.add(suggestion(station.city + " stations", station.city));
            }
            if (matches) {
                stations.add(suggestion(label, station.city));
            }
        }
        groups.addAll(stations);
        return groups;
    }

    private static JsonObject suggestion(String text, String city) {
        JsonObject object = new JsonObject();
        object.addProperty("e", text);
        object.addProperty("c", city);
        return object;
    }

    /**
     * Trains that call at a station of from and later at a station of to; with a date, only those
     * that leave the boarding station that day, else each on its next day from today.
     */
    private JsonObject between(String from, String to, String date) {
        Set<String> fromCodes = resolve(from), toCodes = resolve(to);
        JsonArray list = new JsonArray();
        for (Train train : data.trains) {
            int[] pair = stops(train, fromCodes, toCodes);
            if (pair == null) {
                continue;
            }
            Stop b = train.stops.get(pair[0]), d = train.stops.get(pair[1]);
            LocalDate departDate = date != null ? LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"))
                    : nextDeparture(train, b, today());
            LocalDate origin = departDate.minusDays(b.day - 1);
            if (!runsOn(train, origin)) {
                continue;
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("number", train.number);
            attributes.addProperty("localName", train.name);
            attributes.addProperty("type", train.type);
            attributes.addProperty("departTime", LocalTime.parse(b.dep).format(HH_MM_SS));
            attributes.addProperty("arrivalTime", LocalTime.parse(d.arr).format(HH_MM_SS));
            attributes.addProperty("dayOfJourney", b.day);
            attributes.addProperty("daysOfOperation", train.days);
            attributes.addProperty("bookable", true);
            JsonArray fareClasses = new JsonArray();
            JsonObject fares = new JsonObject();
            for (String travelClass : train.classes) {
                fareClasses.add(travelClass);
                Map<String, Integer> parts = fareParts(train, travelClass, d.km - b.km, 30, "GN");
                if (parts != null) {
                    JsonObject fare = new JsonObject();
                    parts.forEach(fare::addProperty);
                    fares.add(travelClass, fare);
                }
            }
            attributes.add("fareClasses", fareClasses);
            JsonObject item = new JsonObject();
            item.addProperty("board", b.code);
            item.addProperty("boardStation", station(b.code).name);
            item.addProperty("deboard", d.code);
            item.addProperty("deboardStation", station(d.code).name);
            item.addProperty("departDate", departDate.format(ISO_DATE));
            item.addProperty("arrivalDate", origin.plusDays(d.day - 1).format(ISO_DATE));
            item.addProperty("distance", d.km - b.km);
            item.add("attributes", attributes);
            item.add("fares", fares);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("trainsBetweenStations", list);
        return wrap(result);
    }

    private JsonObject detail(Train train) {
        Stop first = train.stops.get(0), last = train.stops.get(train.stops.size() - 1);
        long seconds = Duration.between(LocalTime.parse(first.dep), LocalTime.parse(last.arr)).getSeconds()
                + (last.day - first.day) * 86400L;
        JsonObject info = new JsonObject();
        info.addProperty("code", train.number);
        info.addProperty("localName", train.name);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (train.days.charAt(i) == '1') {
                days.add(DayOfWeek.of(i + 1).getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            }
        }
        info.addProperty("doo", String.join(", ", days));
        info.addProperty("pantry", train.pantry);
        info.addProperty("catering", train.catering);
        info.addProperty("travelDurationInSeconds", seconds);
        info.addProperty("avgSpeedInKmph", Math.round(last.km * 3600.0 / seconds));
        info.add("origin", code(first.code));
        info.add("destination", code(last.code));
        JsonArray classes = new JsonArray();
        train.classes.forEach(classes::add);
        info.add("trainClassTypes", classes);
        JsonArray schedules = new JsonArray();
        for (Stop stop : train.stops) {
            JsonObject item = scheduleItem(stop);
            if (stop.dep != null) {
                item.addProperty("orgDepart", LocalTime.parse(stop.dep).format(HH_MM_SS));
            }
            if (stop.arr != null) {
                item.addProperty("dstArrive", LocalTime.parse(stop.arr).format(HH_MM_SS));
            }
            item.addProperty("dayOfArrival", stop.day);
            item.addProperty("distance", stop.km);
            schedules.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("info", info);
        result.add("schedules", schedules);
        return wrap(result);
    }

    private JsonObject schedule(Train train) {
        JsonArray schedules = new JsonArray();
        for (Stop stop : train.stops) {
            JsonObject item = scheduleItem(stop);
            if (!stop.pf.matches("\\d+")) {
                item.addProperty("platformAsString", stop.pf);
            }
            schedules.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("schedules", schedules);
        return wrap(result);
    }

    private JsonObject scheduleItem(Stop stop) {
        JsonObject destination = code(stop.code);
        destination.addProperty("localName", station(stop.code).name);
        JsonObject item = new JsonObject();
        item.add("destination", destination);
        item.addProperty("platform", platformNumber(stop.pf));
        return item;
    }

    /**
     * The run that left its origin on the given date, each station at its scheduled time plus the
     * run's delay there; arrived and departed are judged by the server's clock.
     */
    private JsonObject running(Train train, LocalDate origin) {
        JsonObject result = new JsonObject();
        result.addProperty("trainName", train.name);
        JsonArray stations = new JsonArray();
        String current = train.stops.get(0).code;
        if (runsOn(train, origin)) {
            LocalDateTime now = LocalDateTime.now(clock);
            for (int i = 0; i < train.stops.size(); i++) {
                Stop stop = train.stops.get(i);
                int delay = delay(train, origin, i);
                LocalDateTime arrival = stop.arr == null ? null : at(origin, stop, stop.arr).plusMinutes(delay);
                LocalDateTime departure = stop.dep == null ? null : at(origin, stop, stop.dep).plusMinutes(delay);
                LocalDateTime actualArrival = arrival != null ? arrival : departure;
                LocalDateTime actualDeparture = departure != null ? departure : arrival;
                JsonObject item = new JsonObject();
                item.addProperty("stnCode", stop.code);
                item.addProperty("stnName", station(stop.code).name);
                item.addProperty("schArrTime", stop.arr == null ? "00:00" : stop.arr);
                item.addProperty("schDepTime", stop.dep == null ? "00:00" : stop.dep);
                item.addProperty("distance", stop.km);
                item.addProperty("pfNo", platformNumber(stop.pf));
                if (stop.arr != null && stop.dep != null) {
                    item.addProperty("haltMins", Duration.between(LocalTime.parse(stop.arr), LocalTime.parse(stop.dep)).toMinutes());
                }
                item.addProperty("stoppingStn", true);
                item.addProperty("actArr", actualArrival.format(HH_MM));
                item.addProperty("actDep", actualDeparture.format(HH_MM));
                item.addProperty("actArrDate", actualArrival.format(LIVE_DATE));
                item.addProperty("actDepDate", actualDeparture.format(LIVE_DATE));
                item.addProperty("delayArr", arrival == null ? 0 : delay);
                item.addProperty("delayDep", departure == null ? 0 : delay);
                item.addProperty("arr", !actualArrival.isAfter(now));
                item.addProperty("dep", !actualDeparture.isAfter(now));
                if (!actualArrival.isAfter(now)) {
                    current = stop.code;
                }
                stations.add(item);
            }
        }
        result.addProperty("curStn", current);
        result.add("stations", stations);
        return wrap(result);
    }

    /**
     * The next few dates from travelDate on which the train leaves the boarding station, each with
     * its status in the class and quota.
     */
    private JsonObject availability(JsonObject request) {
        Train train = train(request.get("trainCode").getAsString());
        String travelClass = request.get("reservationClass").getAsString();
        String quota = request.get("quota").getAsString();
        int[] stops = train == null ? null : stops(train, request.get("srcCode").getAsString(), request.get("destCode").getAsString());
        if (train == null || stops == null) {
            return errors("This train does not run between the chosen stations");
        }
        if (!train.classes.contains(travelClass)) {
            return errors("Class " + travelClass + " is not available in train " + train.number);
        }
        Stop board = train.stops.get(stops[0]);
        int quotaSeats = (int) Math.max(1, Math.round(data.seats.get(travelClass) * data.quotaShare.getOrDefault(quota, 1.0)));
        JsonArray availabilities = new JsonArray();
        LocalDate date = LocalDate.parse(request.get("travelDate").getAsString(), ISO_DATE);
        for (int n = 0; n < 60 && availabilities.size() < 6; n++, date = date.plusDays(1)) {
            if (!runsOn(train, date.minusDays(board.day - 1))) {
                continue;
            }
            int booked = Math.abs((train.number + date + travelClass + quota).hashCode()) % (quotaSeats + quotaSeats / 2 + 10);
            int beyond = booked - quotaSeats + 1;
            int rac = "GN".equals(quota) ? data.racBerths.getOrDefault(travelClass, 0) : 0;
            String status = beyond <= 0 ? "AVAILABLE-" + (quotaSeats - booked)
                    : beyond <= rac ? "RAC " + beyond : "WL " + (beyond - rac);
            JsonObject item = new JsonObject();
            item.addProperty("date", date.format(DateTimeFormatter.ofPattern("d-M-yyyy")));
            item.addProperty("status", status);
            availabilities.add(item);
        }
        JsonObject classList = new JsonObject();
        classList.addProperty("reservationClass", travelClass);
        classList.add("availabilities", availabilities);
        JsonArray classLists = new JsonArray();
        classLists.add(classList);
        JsonObject result = new JsonObject();
        result.add("availabilityClassList", classLists);
        return wrap(result);
    }

    // ------------------------------------------------------------------ fare API and PNR service

    private JsonObject fare(String number, String from, String to, int age, String travelClass, String quota) {
        Train train = train(number);
        int[] stops = train == null ? null : stops(train, from, to);
        Map<String, Integer> parts = stops == null || !train.classes.contains(travelClass) ? null
                : fareParts(train, travelClass, train.stops.get(stops[1]).km - train.stops.get(stops[0]).km, age, quota);
        JsonObject result = new JsonObject();
        if (parts == null) {
            result.addProperty("response_code", 404);
            result.addProperty("error", "No fare for this train, stations and class");
        } else {
            result.addProperty("response_code", 200);
            result.addProperty("fare", total(parts));
        }
        return result;
    }

    private JsonObject pnr(String number) {
        Pnr pnr = null;
        for (Pnr candidate : data.pnrs) {
            if (candidate.pnr.equals(number)) {
                pnr = candidate;
            }
        }
        if (pnr == null) {
            JsonObject result = new JsonObject();
            result.addProperty("error", "Invalid PNR number, please check and try again");
            return result;
        }
        Train train = train(pnr.train);
        int[] stops = stops(train, pnr.from, pnr.to);
        Stop board = train.stops.get(stops[0]);
        JsonObject journey = new JsonObject();
        journey.addProperty("trainNumber", train.number);
        journey.addProperty("trainName", train.name);
        journey.addProperty("class", pnr.travelClass);
        journey.addProperty("from", pnr.from);
        journey.addProperty("to", pnr.to);
        journey.addProperty("boardingDate", nextDeparture(train, board, today().plusDays(pnr.daysAhead)).format(DMY));
        int fare = total(fareParts(train, pnr.travelClass, train.stops.get(stops[1]).km - board.km, 30, "GN"));
        JsonObject other = new JsonObject();
        other.addProperty("totalFare", String.valueOf(fare * pnr.passengers.size()));
        other.addProperty("chartingStatus", pnr.chart);
        JsonArray passengers = new JsonArray();
        for (Passenger passenger : pnr.passengers) {
            JsonObject item = new JsonObject();
            item.addProperty("bookingStatus", passenger.booking);
            item.addProperty("currentStatus", passenger.current);
            item.addProperty("berth", passenger.berth);
            passengers.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("pnr", pnr.pnr);
        result.add("journeyDetails", single(journey));
        result.add("otherDetails", single(other));
        result.add("psgnDetails", passengers);
        return result;
    }

    /**
     * A class's fare for the distance, in parts; null for a class with no rate. A child pays half
     * the base fare, a senior 60%, and Tatkal adds 30%.
     */
    private Map<String, Integer> fareParts(Train train, String travelClass, int km, int age, String quota) {
        Double rate = data.ratePerKm.get(travelClass);
        if (rate == null) {
            return null;
        }
        boolean ac = !travelClass.equals("SL") && !travelClass.equals("2S");
        long base = Math.max(30, Math.round(km * rate));
        base = age < 12 ? base / 2 : age >= 60 ? Math.round(base * 0.6) : base;
        if (quota.equals("TQ")) {
            base += Math.round(base * 0.3);
        }
        Map<String, Integer> parts = new LinkedHashMap<>();
        parts.put("baseFare", (int) base);
        parts.put("serviceCharge", ac ? (int) Math.round(base * 0.05) : 0);
        parts.put("railwayCharges", data.reservationCharge.get(travelClass));
        parts.put("cateringCharges", train.catering && ac ? 100 : 0);
        parts.put("otherCharges", train.type.equals("Mail/Express") ? 0 : ac ? 45 : 30);
        return parts;
    }

    private static int total(Map<String, Integer> parts) {
        int sum = 0;
        for (int part : parts.values()) {
            sum += part;
        }
        return sum;
    }

    // ------------------------------------------------------------------ station-status service

    /**
     * The three-step exchange: the first post (no routeToken) and SCRAP_HOME_PAGE are told which
     * page to fetch; RESULT reads the trains from the page text that comes back.
     */
    private void stationStatus(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject params = request.getAsJsonObject("params");
        String step = request.has("routeToken") ? request.get("routeToken").getAsString() : "";
        String code = params.get("orgStationCode").getAsString();
        if (station(code) == null) {
            json(exchange, 404, error("Unknown station " + code));
            return;
        }
        String text = step.isEmpty() ? null : request.getAsJsonObject("harResponse").getAsJsonObject("content").get("text").getAsString();
        if (step.isEmpty() || (step.equals("SCRAP_HOME_PAGE") && text.contains("<table>"))) {
            JsonObject harRequest = new JsonObject();
            harRequest.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/train/station-status/page?station=" + code + "&dest=" + params.get("destStationCode").getAsString()
                    + "&hours=" + params.get("noOfHours").getAsString());
            JsonObject result = new JsonObject();
            result.add("harRequest", harRequest);
            result.add("params", params);
            json(exchange, 200, wrap(result));
        } else if (step.equals("RESULT") && text.contains("<table>")) {
            String[] keys = {"trainNumber", "trainName", "trainSrc", "trainDstn", "platformNumber",
                    "schArr", "actArr", "delayInArr", "schDep", "actDep", "delayInDep"};
            JsonArray trains = new JsonArray();
            Matcher row = ROW.matcher(text);
            while (row.find()) {
                Matcher cell = CELL.matcher(row.group(1));
                JsonObject item = new JsonObject();
                for (int i = 0; i < keys.length && cell.find(); i++) {
                    item.addProperty(keys[i], cell.group(1));
                }
                trains.add(item);
            }
            Matcher heading = HEADING.matcher(text);
            JsonObject result = new JsonObject();
            result.addProperty("message", heading.find() ? heading.group(1) : "");
            result.add("trainDataList", trains);
            json(exchange, 200, wrap(result));
        } else {
            json(exchange, 400, error("The page sent back is not a station page"));
        }
    }

    /**
     * The trains due at the station within the next hours by the server's clock, optionally only
     * those that go on to dest, each with its platform and its scheduled and expected times.
     */
    private String stationPage(String code, String dest, int hours) {
        LocalDateTime now = LocalDateTime.now(clock), end = now.plusHours(hours);
        List<Object[]> rows = new ArrayList<>();
        for (Train train : data.trains) {
            for (int i = 0; i < train.stops.size(); i++) {
                Stop stop = train.stops.get(i);
                if (!stop.code.equals(code) || (!dest.isEmpty() && stops(train, code, dest) == null)) {
                    continue;
                }
                for (LocalDate origin = today().minusDays(2); !origin.isAfter(today()); origin = origin.plusDays(1)) {
                    LocalDateTime due = at(origin, stop, stop.arr != null ? stop.arr : stop.dep);
                    if (runsOn(train, origin) && !due.isBefore(now) && !due.isAfter(end)) {
                        int delay = delay(train, origin, i);
                        rows.add(new Object[]{due, "<tr><td>" + train.number + "</td><td>" + train.name + "</td><td>"
                                + train.stops.get(0).code + "</td><td>" + train.stops.get(train.stops.size() - 1).code
                                + "</td><td>" + ("0".equals(stop.pf) ? "-" : stop.pf) + "</td>"
                                + times(stop.arr, delay) + times(stop.dep, delay) + "</tr>\n"});
                    }
                }
            }
        }
        rows.sort((a, b) -> ((LocalDateTime) a[0]).compareTo((LocalDateTime) b[0]));
        StringBuilder page = new StringBuilder("<html><body><h1>Trains due at " + station(code).name + " (" + code
                + ") in the next " + hours + " hours: " + rows.size() + "</h1>\n<table>\n");
        for (Object[] row : rows) {
            page.append(row[1]);
        }
        return page.append("</table></body></html>\n").toString();
    }

    private static String times(String scheduled, int delay) {
        if (scheduled == null) {
            return "<td>-</td><td>-</td><td>-</td>";
        }
        return "<td>" + scheduled + "</td><td>" + LocalTime.parse(scheduled).plusMinutes(delay).format(HH_MM)
                + "</td><td>" + (delay == 0 ? "On time" : delay + " min late") + "</td>";
    }

    // ------------------------------------------------------------------ data helpers

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    private Train train(String number) {
        for (Train train : data.trains) {
            if (train.number.equals(number)) {
                return train;
            }
        }
        return null;
    }

    private Station station(String code) {
        for (Station station : data.stations) {
            if (station.code.equalsIgnoreCase(code)) {
                return station;
            }
        }
        return null;
    }

    private List<Station> cityStations(String city) {
        List<Station> list = new ArrayList<>();
        for (Station station : data.stations) {
            if (station.city.equals(city)) {
                list.add(station);
            }
        }
        return list;
    }

    /**
     * A station code, or a city group as the app sends it (the city's name without spaces).
     */
    private Set<String> resolve(String codeOrGroup) {
        Set<String> codes = new LinkedHashSet<>();
        Station station = station(codeOrGroup);
        if (station != null) {
            codes.add(station.code);
        }
        for (Station candidate : data.stations) {
            if (candidate.city.replace(" ", "").equalsIgnoreCase(codeOrGroup)) {
                codes.add(candidate.code);
            }
        }
        return codes;
    }

    /**
     * Indexes of from and, after it, to in the train's stops; null when it doesn't call at both in
     * that order.
     */
    private static int[] stops(Train train, String from, String to) {
        return stops(train, Collections.singleton(from), Collections.singleton(to));
    }

    /**
     * The same for sets of stations: the first stop in from, and the first after it in to.
     */
    private static int[] stops(Train train, Set<String> from, Set<String> to) {
        int board = -1;
        for (int i = 0; i < train.stops.size(); i++) {
            if (board < 0 && from.contains(train.stops.get(i).code)) {
                board = i;
            } else if (board >= 0 && to.contains(train.stops.get(i).code)) {
                return new int[]{board, i};
            }
        }
        return null;
    }

    /**
     * Whether a run leaves the origin on the date (running days Monday first).
     */
    private static boolean runsOn(Train train, LocalDate origin) {
        return train.days.charAt(origin.getDayOfWeek().getValue() - 1) == '1';
    }

    /**
     * The first date from the given one on which a run leaves the stop.
     */
    private static LocalDate nextDeparture(Train train, Stop stop, LocalDate from) {
        LocalDate date = from;
        while (!runsOn(train, date.minusDays(stop.day - 1))) {
            date = date.plusDays(1);
        }
        return date;
    }

    private static LocalDateTime at(LocalDate origin, Stop stop, String time) {
        return origin.plusDays(stop.day - 1).atTime(LocalTime.parse(time));
    }

    /**
     * Minutes a run is late at its i-th stop: a start delay that grows along the route, both
     * worked out from the train and the date.
     */
    private static int delay(Train train, LocalDate origin, int i) {
        int seed = Math.abs((train.number + origin).hashCode());
        return seed % 20 + i * (seed / 20 % 8);
    }

    private static int platformNumber(String platform) {
        Matcher digits = Pattern.compile("^\\d+").matcher(platform);
        return digits.find() ? Integer.parseInt(digits.group()) : 0;
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static JsonObject code(String code) {
        JsonObject object = new JsonObject();
        object.addProperty("code", code);
        return object;
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject object = new JsonObject();
        object.add("data", data);
        return object;
    }

    private static JsonArray single(JsonObject object) {
        JsonArray array = new JsonArray();
        array.add(object);
        return array;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        object.addProperty("message", message);
        return object;
    }

    private static JsonObject errors(String message) {
        JsonObject object = new JsonObject();
        object.add("errors", error(message));
        return object;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", body.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
