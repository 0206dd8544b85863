/*
 * A stand-in for the app's fortune server, which can't be had here. It needs only the JDK:
 *
 *     java stubs/FortuneServer.java 8080
 *
 * It listens on this machine only and answers json_today, json_star and json_month in the shape
 * that Repo reads. Of the six query values it reads issaju, which must be "true", and the birth
 * month and day, which must be a real date; else the result is "fail". Today's reading also reads
 * sex and dal; scd_uid is not read. The readings are phrases chosen by values computed from the
 * input and today's date. Each request is logged.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class FortuneServer {

    // The sign that starts in each month, and the day it starts on.
    static final String[] SIGNS = {"물병자리", "물고기자리", "양자리", "황소자리", "쌍둥이자리", "게자리",
            "사자자리", "처녀자리", "천칭자리", "전갈자리", "사수자리", "염소자리"};
    static final int[] SIGN_START = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};

    static final String[] LUCK = {"막힌 일이 풀리고 뜻밖의 도움을 받습니다.", "서두르면 그르치니 한 걸음 물러서십시오.",
            "작은 노력이 큰 결실로 돌아옵니다.", "말을 아끼면 구설을 피합니다.", "새로운 만남이 기회를 엽니다.",
            "지출을 줄이고 때를 기다리십시오.", "건강을 먼저 챙기면 일이 따라옵니다."};
    static final String[] TOPICS = {"총운", "애정운", "금전운", "건강운", "직장운"};
    static final String[] COLORS = {"빨강", "주황", "노랑", "초록", "파랑", "남색", "보라", "하양"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(server, "today", FortuneServer::today);
        serve(server, "star", FortuneServer::star);
        serve(server, "month", FortuneServer::tojong);
        server.start();
        System.out.println("Fortune server stand-in on http://localhost:" + port + "/");
    }

    /** Answers /json_{name} with the reading that reading() makes from the query and the birth date. */
    static void serve(HttpServer server, String name, BiFunction<Map<String, String>, MonthDay, String> reading) {
        server.createContext("/json_" + name, exchange -> {
            Map<String, String> query = query(exchange);
            System.out.println(exchange.getRequestURI().getPath() + " " + query);
            String json = "{\"summery\":{\"result\":\"fail\"}}";
            try {
                MonthDay birth = MonthDay.of(Integer.parseInt(query.get("month")), Integer.parseInt(query.get("day")));
                if ("true".equals(query.get("issaju"))) {
                    json = "{\"summery\":{\"result\":\"success\"}," + reading.apply(query, birth) + "}";
                }
            } catch (RuntimeException e) {
                // No birth date, or not a real one: the reply stays "fail".
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static String sections(String part, String... texts) {
        StringBuilder json = new StringBuilder("\"" + part + "\":{");
        for (int i = 0; i < texts.length; i++) {
            json.append(i > 0 ? "," : "").append("\"sub").append(i + 1).append("\":\"").append(texts[i]).append('"');
        }
        return json.append('}').toString();
    }

    static String pick(String[] phrases, long seed) {
        return phrases[Math.floorMod(seed, phrases.length)];
    }

    static String birthday(MonthDay birth) {
        return birth.getMonthValue() + "월 " + birth.getDayOfMonth() + "일생";
    }

    static String today(Map<String, String> query, MonthDay birth) {
        long seed = LocalDate.now().toEpochDay() * 31 + birth.getMonthValue() * 37 + birth.getDayOfMonth()
                + query.getOrDefault("sex", "").hashCode() + 3L * query.getOrDefault("dal", "").hashCode();
        String[] texts = new String[6];
        for (int i = 0; i < TOPICS.length; i++) {
            texts[i] = (i == 0 ? birthday(birth) + " " : "") + TOPICS[i] + ": " + pick(LUCK, seed + 3L * i);
        }
        texts[5] = "행운의 숫자 " + (Math.floorMod(seed, 45) + 1) + ", 행운의 색 " + pick(COLORS, seed / 7);
        return sections("today", texts);
    }

    static String star(Map<String, String> query, MonthDay birth) {
        int month = birth.getMonthValue() - 1;
        int sign = birth.getDayOfMonth() >= SIGN_START[month] ? month : (month + 11) % 12;
        long seed = LocalDate.now().toEpochDay() * 13 + sign;
        return sections("star", SIGNS[sign] + "의 오늘", TOPICS[1] + ": " + pick(LUCK, seed),
                TOPICS[2] + ": " + pick(LUCK, seed + 2), TOPICS[3] + ": " + pick(LUCK, seed + 4),
                "행운의 색 " + pick(COLORS, seed));
    }

    static String tojong(Map<String, String> query, MonthDay birth) {
        int year = LocalDate.now().getYear();
        int upper = (year + birth.getMonthValue()) % 8 + 1;
        int middle = (birth.getMonthValue() * 2 + birth.getDayOfMonth()) % 6 + 1;
        int lower = (year + birth.getDayOfMonth()) % 3 + 1;
        int gwae = upper * 100 + middle * 10 + lower;
        StringBuilder months = new StringBuilder();
        for (int m = 1; m <= 12; m++) {
            months.append(m).append("월: ").append(pick(LUCK, gwae + m * middle)).append(m < 12 ? "\\n" : "");
        }
        return sections("tojong", year + "년 " + birthday(birth) + " " + gwae + "괘: " + pick(LUCK, gwae), months.toString());
    }
}
