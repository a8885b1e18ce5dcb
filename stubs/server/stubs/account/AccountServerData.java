/*
 * Data and helpers of the account server stand-in (see AccountServer): the countries and cities the
 * registration form offers (names in English, or Russian for the "ru" locale), and the captcha
 * image that shows its digits.
 */
package stubs.account;

import com.google.gson.JsonObject;

import java.util.Random;

import stubs.Wire;

import static stubs.Wire.o;

final class AccountServerData {

    private AccountServerData() {
    }

    /** id (ISO 3166 numeric), code_2l, phone_code, English name, Russian name. */
    static final String[][] COUNTRIES = {
            {"036", "AU", "61", "Australia", "Австралия"},
            {"156", "CN", "86", "China", "Китай"},
            {"276", "DE", "49", "Germany", "Германия"},
            {"360", "ID", "62", "Indonesia", "Индонезия"},
            {"364", "IR", "98", "Iran", "Иран"},
            {"398", "KZ", "7", "Kazakhstan", "Казахстан"},
            {"643", "RU", "7", "Russia", "Россия"},
            {"804", "UA", "380", "Ukraine", "Украина"},
            {"826", "GB", "44", "United Kingdom", "Великобритания"},
            {"840", "US", "1", "United States", "США"}};

    /** id, country code_2l, English name, Russian name, state. */
    static final String[][] CITIES = {
            {"524901", "RU", "Moscow", "Москва", "Moscow"},
            {"498817", "RU", "Saint Petersburg", "Санкт-Петербург", "Saint Petersburg"},
            {"1496747", "RU", "Novosibirsk", "Новосибирск", "Novosibirsk Oblast"},
            {"1486209", "RU", "Yekaterinburg", "Екатеринбург", "Sverdlovsk Oblast"},
            {"1508291", "RU", "Chelyabinsk", "Челябинск", "Chelyabinsk Oblast"},
            {"703448", "UA", "Kyiv", "Киев", "Kyiv"},
            {"706483", "UA", "Kharkiv", "Харьков", "Kharkiv Oblast"},
            {"698740", "UA", "Odesa", "Одесса", "Odesa Oblast"},
            {"2643743", "GB", "London", "Лондон", "England"},
            {"2643123", "GB", "Manchester", "Манчестер", "England"},
            {"2950159", "DE", "Berlin", "Берлин", "Berlin"},
            {"2867714", "DE", "Munich", "Мюнхен", "Bavaria"},
            {"1526384", "KZ", "Almaty", "Алматы", "Almaty"},
            {"1526273", "KZ", "Astana", "Астана", "Astana"},
            {"5128581", "US", "New York", "Нью-Йорк", "New York"},
            {"5368361", "US", "Los Angeles", "Лос-Анджелес", "California"},
            {"1816670", "CN", "Beijing", "Пекин", "Beijing"},
            {"1642911", "ID", "Jakarta", "Джакарта", "Jakarta"},
            {"112931", "IR", "Tehran", "Тегеран", "Tehran"},
            {"2147714", "AU", "Sydney", "Сидней", "New South Wales"}};

    static boolean ru(String locale) {
        return locale != null && locale.toLowerCase().startsWith("ru");
    }

    static String[] countryByCode(String code2l) {
        for (String[] c : COUNTRIES) if (c[1].equalsIgnoreCase(code2l)) return c;
        return null;
    }

    static String[] countryById(String id) {
        for (String[] c : COUNTRIES) if (c[0].equals(id)) return c;
        return null;
    }

    static String[] cityById(String id) {
        for (String[] c : CITIES) if (c[0].equals(id)) return c;
        return null;
    }

    static String[] cityByName(String code2l, String name) {
        for (String[] c : CITIES)
            if (c[1].equalsIgnoreCase(code2l) && (c[2].equalsIgnoreCase(name) || c[3].equalsIgnoreCase(name))) return c;
        return null;
    }

    static JsonObject country(String[] c, String locale) {
        return o("id", c[0], "text", ru(locale) ? c[4] : c[3], "letter", false, "code_2l", c[1], "phone_code", c[2]);
    }

    static JsonObject city(String[] c, String locale) {
        return o("id", Integer.parseInt(c[0]), "name", ru(locale) ? c[3] : c[2], "state", c[4]);
    }

    // ---------------------------------------------------------------- captcha image

    /** Digits 0-9 in a 3x5 grid, one bit a cell, rows from the top, the left cell the high bit. */
    private static final int[] GLYPHS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7292, 0x7BEF, 0x7BCF};
    private static final int SCALE = 6, PAD = 8;

    /** A grey-scale PNG that shows the digits dark on a light, speckled ground, each digit shifted
     * up or down a little. */
    static byte[] png(String digits, Random random) {
        int width = PAD * 2 + digits.length() * 4 * SCALE, height = PAD * 2 + 5 * SCALE + SCALE;
        byte[][] pixels = new byte[height][width];
        for (byte[] row : pixels) for (int x = 0; x < width; x++) row[x] = (byte) (200 + random.nextInt(56));
        for (int i = 0; i < digits.length(); i++) {
            int glyph = GLYPHS[digits.charAt(i) - '0'], left = PAD + i * 4 * SCALE, top = PAD + random.nextInt(SCALE + 1);
            for (int cy = 0; cy < 5; cy++)
                for (int cx = 0; cx < 3; cx++)
                    if ((glyph >> (14 - cy * 3 - cx) & 1) != 0)
                        for (int y = 0; y < SCALE; y++)
                            for (int x = 0; x < SCALE; x++)
                                pixels[top + cy * SCALE + y][left + cx * SCALE + x] = (byte) random.nextInt(70);
        }
        return Wire.png(width, height, (x, y) -> (pixels[y][x] & 255) * 0x010101);
    }
}
