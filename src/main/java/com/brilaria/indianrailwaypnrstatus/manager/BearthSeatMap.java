/*
 * Builds a single static lookup table that maps seat codes to position labels, and hands it out
 * through a lazily filled cache. Each key joins a class prefix such as SL, 3A or ECC directly to a
 * seat number counted from 1. Each value is a display label such as Lower Berth or Window Seat.
 * getBearthSeatCalculationMap is the read path: it returns the cached map when that map holds
 * entries, and otherwise calls addBearthSeatCalculation, which creates a fresh HashMap, stores it
 * in the static field, fills all 720 entries and returns it. Both methods share that one static
 * field, so no setup call is needed before the first lookup.
 */
package com.brilaria.indianrailwaypnrstatus.manager;

import java.util.HashMap;

/**
 * Holds only static members, so callers use it without creating an instance; all state lives in
 * the one static field below. The labels follow a repeating pattern within each prefix, so a
 * reader can check any entry with a modulo rule, worked out in the comments on each block. The
 * labels are plain strings with no shared constants, so a caller that compares a looked-up value
 * must match the exact text, including differences between prefixes such as Side Lower against
 * Side Lower Berth.
 */
public class BearthSeatMap {
    /**
     * Starts as null and is filled on the first call to either method; after that it holds the
     * same mutable map that every caller receives. Nothing here wraps it as read-only, so a put or
     * remove made by any caller changes what later lookups see. If a caller empties it, the size
     * check in the getter treats it like null and rebuilds it, while a caller that still holds the
     * old reference keeps that emptied instance.
     */
    private static HashMap<String, String> bearthSeatCalculationMap = null;

    /**
     * Returns the shared map, building it on demand. The check needs both conditions: null covers
     * the first call, and the size test covers a map that was cleared after being built. On a
     * populated map the cost is a null test and a size read with no copying, so the caller gets
     * the live instance rather than a snapshot. To look up a seat, pass the prefix and number with
     * nothing between them, for example get("SL7"); HashMap.get returns null for any key not
     * listed, such as "SL0", "SL73" or a lower-case "sl7".
     */
    public static HashMap<String, String> getBearthSeatCalculationMap() {
        // An empty map is rebuilt rather than returned, so a lookup does not miss every key just
        // because a caller cleared the shared instance; the rebuilt map again has the full 720
        // entries.
        if (bearthSeatCalculationMap != null && bearthSeatCalculationMap.size() > 0)
            return bearthSeatCalculationMap;
        else {
            bearthSeatCalculationMap = addBearthSeatCalculation();
            // Returns the newly built map, which is now also the cached one, so the next call
            // takes the early return above unless the map has been emptied in the meantime.
            return bearthSeatCalculationMap;
        }
    }

    /**
     * Rebuilds the whole table from scratch each time it is called and makes the result the cached
     * map. Because it is public, calling it directly discards any entries a caller had added or
     * removed and swaps in a fresh instance; references obtained earlier keep pointing at the old
     * map. The puts run block by block and no key repeats, so the finished map holds 72 SL, 64 3A,
     * 46 2A, 18 1A, 26 FC, 46 ECC, 78 SCC, 108 SS, 81 3E, 78 GR and 103 2S entries, 720 in total.
     */
    public static HashMap<String, String> addBearthSeatCalculation() {
        // A new map is assigned before any put, so the previously cached instance is not mutated
        // and the entries go only into this fresh object. The default HashMap capacity is used, so
        // the map resizes several times while the 720 entries go in; the order of the puts has no
        // effect on lookups.
        bearthSeatCalculationMap = new HashMap<>();
        // The SL seats repeat in groups of eight: within each group, positions 1 to 6 are Lower,
        // Middle, Upper, Lower, Middle and Upper Berth, position 7 is Side Lower and position 8 is
        // Side Upper. Seat n takes the label for n mod 8, where a remainder of 0 means Side Upper.
        // Worked example: SL45 gives 45 mod 8 = 5, so Middle Berth, as listed below; SL31 gives 7,
        // so Side Lower. Nine full groups make up seats 1 to 72.
        bearthSeatCalculationMap.put("SL1", "Lower Berth");
        bearthSeatCalculationMap.put("SL2", "Middle Berth");
        bearthSeatCalculationMap.put("SL3", "Upper Berth");
        bearthSeatCalculationMap.put("SL4", "Lower Berth");
        bearthSeatCalculationMap.put("SL5", "Middle Berth");
        bearthSeatCalculationMap.put("SL6", "Upper Berth");
        // SL7 is the first side seat, since 7 mod 8 = 7; the side pair comes back at 15 and 16, 23
        // and 24, and every eight seats after that.
        bearthSeatCalculationMap.put("SL7", "Side Lower");
        bearthSeatCalculationMap.put("SL8", "Side Upper");
        bearthSeatCalculationMap.put("SL9", "Lower Berth");
        bearthSeatCalculationMap.put("SL10", "Middle Berth");
        bearthSeatCalculationMap.put("SL11", "Upper Berth");
        bearthSeatCalculationMap.put("SL12", "Lower Berth");
        bearthSeatCalculationMap.put("SL13", "Middle Berth");
        bearthSeatCalculationMap.put("SL14", "Upper Berth");
        bearthSeatCalculationMap.put("SL15", "Side Lower");
        bearthSeatCalculationMap.put("SL16", "Side Upper");
        bearthSeatCalculationMap.put("SL17", "Lower Berth");
        bearthSeatCalculationMap.put("SL18", "Middle Berth");
        bearthSeatCalculationMap.put("SL19", "Upper Berth");
        bearthSeatCalculationMap.put("SL20", "Lower Berth");
        bearthSeatCalculationMap.put("SL21", "Middle Berth");
        bearthSeatCalculationMap.put("SL22", "Upper Berth");
        bearthSeatCalculationMap.put("SL23", "Side Lower");
        bearthSeatCalculationMap.put("SL24", "Side Upper");
        bearthSeatCalculationMap.put("SL25", "Lower Berth");
        bearthSeatCalculationMap.put("SL26", "Middle Berth");
        bearthSeatCalculationMap.put("SL27", "Upper Berth");
        bearthSeatCalculationMap.put("SL28", "Lower Berth");
        bearthSeatCalculationMap.put("SL29", "Middle Berth");
        bearthSeatCalculationMap.put("SL30", "Upper Berth");
        // Seats 31 and 32 close the fourth group: 31 mod 8 = 7 gives Side Lower and 32 mod 8 = 0
        // gives Side Upper.
        bearthSeatCalculationMap.put("SL31", "Side Lower");
        bearthSeatCalculationMap.put("SL32", "Side Upper");
        bearthSeatCalculationMap.put("SL33", "Lower Berth");
        bearthSeatCalculationMap.put("SL34", "Middle Berth");
        bearthSeatCalculationMap.put("SL35", "Upper Berth");
        bearthSeatCalculationMap.put("SL36", "Lower Berth");
        bearthSeatCalculationMap.put("SL37", "Middle Berth");
        bearthSeatCalculationMap.put("SL38", "Upper Berth");
        bearthSeatCalculationMap.put("SL39", "Side Lower");
        bearthSeatCalculationMap.put("SL40", "Side Upper");
        bearthSeatCalculationMap.put("SL41", "Lower Berth");
        bearthSeatCalculationMap.put("SL42", "Middle Berth");
        bearthSeatCalculationMap.put("SL43", "Upper Berth");
        bearthSeatCalculationMap.put("SL44", "Lower Berth");
        bearthSeatCalculationMap.put("SL45", "Middle Berth");
        bearthSeatCalculationMap.put("SL46", "Upper Berth");
        bearthSeatCalculationMap.put("SL47", "Side Lower");
        bearthSeatCalculationMap.put("SL48", "Side Upper");
        bearthSeatCalculationMap.put("SL49", "Lower Berth");
        bearthSeatCalculationMap.put("SL50", "Middle Berth");
        bearthSeatCalculationMap.put("SL51", "Upper Berth");
        bearthSeatCalculationMap.put("SL52", "Lower Berth");
        bearthSeatCalculationMap.put("SL53", "Middle Berth");
        bearthSeatCalculationMap.put("SL54", "Upper Berth");
        bearthSeatCalculationMap.put("SL55", "Side Lower");
        bearthSeatCalculationMap.put("SL56", "Side Upper");
        bearthSeatCalculationMap.put("SL57", "Lower Berth");
        bearthSeatCalculationMap.put("SL58", "Middle Berth");
        bearthSeatCalculationMap.put("SL59", "Upper Berth");
        bearthSeatCalculationMap.put("SL60", "Lower Berth");
        bearthSeatCalculationMap.put("SL61", "Middle Berth");
        bearthSeatCalculationMap.put("SL62", "Upper Berth");
        bearthSeatCalculationMap.put("SL63", "Side Lower");
        bearthSeatCalculationMap.put("SL64", "Side Upper");
        bearthSeatCalculationMap.put("SL65", "Lower Berth");
        bearthSeatCalculationMap.put("SL66", "Middle Berth");
        bearthSeatCalculationMap.put("SL67", "Upper Berth");
        bearthSeatCalculationMap.put("SL68", "Lower Berth");
        bearthSeatCalculationMap.put("SL69", "Middle Berth");
        bearthSeatCalculationMap.put("SL70", "Upper Berth");
        bearthSeatCalculationMap.put("SL71", "Side Lower");
        // SL72 is the last SL key and 72 mod 8 = 0, so the block ends on a full group and any
        // higher SL number is absent from the map.
        bearthSeatCalculationMap.put("SL72", "Side Upper");
        // The 3A block reuses the SL layout exactly: the same eight labels in the same order,
        // repeating every eight seats. Only the seat count differs: 64 here, which is eight
        // complete groups. Worked example: 3A40 gives 40 mod 8 = 0, so Side Upper; 3A61 gives 61
        // mod 8 = 5, so Middle Berth. A lookup for 3A65 or above returns null even though SL65 to
        // SL72 exist, so the valid number range depends on the prefix.
        bearthSeatCalculationMap.put("3A1", "Lower Berth");
        bearthSeatCalculationMap.put("3A2", "Middle Berth");
        bearthSeatCalculationMap.put("3A3", "Upper Berth");
        bearthSeatCalculationMap.put("3A4", "Lower Berth");
        bearthSeatCalculationMap.put("3A5", "Middle Berth");
        bearthSeatCalculationMap.put("3A6", "Upper Berth");
        bearthSeatCalculationMap.put("3A7", "Side Lower");
        bearthSeatCalculationMap.put("3A8", "Side Upper");
        bearthSeatCalculationMap.put("3A9", "Lower Berth");
        bearthSeatCalculationMap.put("3A10", "Middle Berth");
        bearthSeatCalculationMap.put("3A11", "Upper Berth");
        bearthSeatCalculationMap.put("3A12", "Lower Berth");
        bearthSeatCalculationMap.put("3A13", "Middle Berth");
        bearthSeatCalculationMap.put("3A14", "Upper Berth");
        bearthSeatCalculationMap.put("3A15", "Side Lower");
        bearthSeatCalculationMap.put("3A16", "Side Upper");
        bearthSeatCalculationMap.put("3A17", "Lower Berth");
        bearthSeatCalculationMap.put("3A18", "Middle Berth");
        bearthSeatCalculationMap.put("3A19", "Upper Berth");
        bearthSeatCalculationMap.put("3A20", "Lower Berth");
        bearthSeatCalculationMap.put("3A21", "Middle Berth");
        bearthSeatCalculationMap.put("3A22", "Upper Berth");
        bearthSeatCalculationMap.put("3A23", "Side Lower");
        bearthSeatCalculationMap.put("3A24", "Side Upper");
        bearthSeatCalculationMap.put("3A25", "Lower Berth");
        bearthSeatCalculationMap.put("3A26", "Middle Berth");
        bearthSeatCalculationMap.put("3A27", "Upper Berth");
        bearthSeatCalculationMap.put("3A28", "Lower Berth");
        // Seat 29 is at position 5 of its group, since 29 mod 8 = 5, which matches Middle Berth;
        // the side pair of this group follows at 31 and 32.
        bearthSeatCalculationMap.put("3A29", "Middle Berth");
        bearthSeatCalculationMap.put("3A30", "Upper Berth");
        bearthSeatCalculationMap.put("3A31", "Side Lower");
        bearthSeatCalculationMap.put("3A32", "Side Upper");
        bearthSeatCalculationMap.put("3A33", "Lower Berth");
        bearthSeatCalculationMap.put("3A34", "Middle Berth");
        bearthSeatCalculationMap.put("3A35", "Upper Berth");
        bearthSeatCalculationMap.put("3A36", "Lower Berth");
        bearthSeatCalculationMap.put("3A37", "Middle Berth");
        bearthSeatCalculationMap.put("3A38", "Upper Berth");
        bearthSeatCalculationMap.put("3A39", "Side Lower");
        bearthSeatCalculationMap.put("3A40", "Side Upper");
        bearthSeatCalculationMap.put("3A41", "Lower Berth");
        bearthSeatCalculationMap.put("3A42", "Middle Berth");
        bearthSeatCalculationMap.put("3A43", "Upper Berth");
        bearthSeatCalculationMap.put("3A44", "Lower Berth");
        bearthSeatCalculationMap.put("3A45", "Middle Berth");
        bearthSeatCalculationMap.put("3A46", "Upper Berth");
        bearthSeatCalculationMap.put("3A47", "Side Lower");
        bearthSeatCalculationMap.put("3A48", "Side Upper");
        bearthSeatCalculationMap.put("3A49", "Lower Berth");
        bearthSeatCalculationMap.put("3A50", "Middle Berth");
        bearthSeatCalculationMap.put("3A51", "Upper Berth");
        bearthSeatCalculationMap.put("3A52", "Lower Berth");
        bearthSeatCalculationMap.put("3A53", "Middle Berth");
        bearthSeatCalculationMap.put("3A54", "Upper Berth");
        bearthSeatCalculationMap.put("3A55", "Side Lower");
        bearthSeatCalculationMap.put("3A56", "Side Upper");
        bearthSeatCalculationMap.put("3A57", "Lower Berth");
        bearthSeatCalculationMap.put("3A58", "Middle Berth");
        bearthSeatCalculationMap.put("3A59", "Upper Berth");
        bearthSeatCalculationMap.put("3A60", "Lower Berth");
        bearthSeatCalculationMap.put("3A61", "Middle Berth");
        bearthSeatCalculationMap.put("3A62", "Upper Berth");
        bearthSeatCalculationMap.put("3A63", "Side Lower");
        bearthSeatCalculationMap.put("3A64", "Side Upper");
        // The 2A seats repeat in groups of six with no middle tier: positions 1 to 4 alternate
        // Lower and Upper Berth, position 5 is Side Lower and position 6 is Side Upper. Seat n
        // takes the label for n mod 6, where 0 means Side Upper. Worked example: 2A29 gives 29 mod
        // 6 = 5, so Side Lower; 2A34 gives 4, so Upper Berth. Seven full groups cover seats 1 to
        // 42.
        bearthSeatCalculationMap.put("2A1", "Lower Berth");
        bearthSeatCalculationMap.put("2A2", "Upper Berth");
        bearthSeatCalculationMap.put("2A3", "Lower Berth");
        bearthSeatCalculationMap.put("2A4", "Upper Berth");
        // 2A5 is the first side seat, since 5 mod 6 = 5; side seats then recur at 11 and 12, 17
        // and 18, and every six seats after that.
        bearthSeatCalculationMap.put("2A5", "Side Lower");
        bearthSeatCalculationMap.put("2A6", "Side Upper");
        bearthSeatCalculationMap.put("2A7", "Lower Berth");
        bearthSeatCalculationMap.put("2A8", "Upper Berth");
        bearthSeatCalculationMap.put("2A9", "Lower Berth");
        bearthSeatCalculationMap.put("2A10", "Upper Berth");
        bearthSeatCalculationMap.put("2A11", "Side Lower");
        bearthSeatCalculationMap.put("2A12", "Side Upper");
        bearthSeatCalculationMap.put("2A13", "Lower Berth");
        bearthSeatCalculationMap.put("2A14", "Upper Berth");
        bearthSeatCalculationMap.put("2A15", "Lower Berth");
        bearthSeatCalculationMap.put("2A16", "Upper Berth");
        bearthSeatCalculationMap.put("2A17", "Side Lower");
        bearthSeatCalculationMap.put("2A18", "Side Upper");
        bearthSeatCalculationMap.put("2A19", "Lower Berth");
        bearthSeatCalculationMap.put("2A20", "Upper Berth");
        bearthSeatCalculationMap.put("2A21", "Lower Berth");
        bearthSeatCalculationMap.put("2A22", "Upper Berth");
        bearthSeatCalculationMap.put("2A23", "Side Lower");
        bearthSeatCalculationMap.put("2A24", "Side Upper");
        // 2A25 starts the fifth group, since 25 mod 6 = 1, so it is Lower Berth.
        bearthSeatCalculationMap.put("2A25", "Lower Berth");
        bearthSeatCalculationMap.put("2A26", "Upper Berth");
        bearthSeatCalculationMap.put("2A27", "Lower Berth");
        bearthSeatCalculationMap.put("2A28", "Upper Berth");
        bearthSeatCalculationMap.put("2A29", "Side Lower");
        bearthSeatCalculationMap.put("2A30", "Side Upper");
        bearthSeatCalculationMap.put("2A31", "Lower Berth");
        bearthSeatCalculationMap.put("2A32", "Upper Berth");
        bearthSeatCalculationMap.put("2A33", "Lower Berth");
        bearthSeatCalculationMap.put("2A34", "Upper Berth");
        bearthSeatCalculationMap.put("2A35", "Side Lower");
        bearthSeatCalculationMap.put("2A36", "Side Upper");
        bearthSeatCalculationMap.put("2A37", "Lower Berth");
        bearthSeatCalculationMap.put("2A38", "Upper Berth");
        bearthSeatCalculationMap.put("2A39", "Lower Berth");
        bearthSeatCalculationMap.put("2A40", "Upper Berth");
        bearthSeatCalculationMap.put("2A41", "Side Lower");
        bearthSeatCalculationMap.put("2A42", "Side Upper");
        // Seats 43 to 46 form a partial group: they carry the first four labels of the pattern,
        // and no 2A47 or 2A48 side pair follows, so the last 2A entry is Upper Berth rather than a
        // side label.
        bearthSeatCalculationMap.put("2A43", "Lower Berth");
        bearthSeatCalculationMap.put("2A44", "Upper Berth");
        bearthSeatCalculationMap.put("2A45", "Lower Berth");
        bearthSeatCalculationMap.put("2A46", "Upper Berth");
        // The 1A seats use only two labels: odd numbers are Lower Berth and even numbers are Upper
        // Berth, so the parity of the seat number alone decides the result. Worked example: 1A13
        // is odd, so Lower Berth; 1A18 is even, so Upper Berth. Eighteen seats are listed, and
        // this prefix has no side or middle entries, so code that expects a side label for 1A
        // never receives one.
        bearthSeatCalculationMap.put("1A1", "Lower Berth");
        bearthSeatCalculationMap.put("1A2", "Upper Berth");
        bearthSeatCalculationMap.put("1A3", "Lower Berth");
        bearthSeatCalculationMap.put("1A4", "Upper Berth");
        bearthSeatCalculationMap.put("1A5", "Lower Berth");
        bearthSeatCalculationMap.put("1A6", "Upper Berth");
        bearthSeatCalculationMap.put("1A7", "Lower Berth");
        bearthSeatCalculationMap.put("1A8", "Upper Berth");
        bearthSeatCalculationMap.put("1A9", "Lower Berth");
        bearthSeatCalculationMap.put("1A10", "Upper Berth");
        bearthSeatCalculationMap.put("1A11", "Lower Berth");
        bearthSeatCalculationMap.put("1A12", "Upper Berth");
        bearthSeatCalculationMap.put("1A13", "Lower Berth");
        bearthSeatCalculationMap.put("1A14", "Upper Berth");
        bearthSeatCalculationMap.put("1A15", "Lower Berth");
        bearthSeatCalculationMap.put("1A16", "Upper Berth");
        bearthSeatCalculationMap.put("1A17", "Lower Berth");
        bearthSeatCalculationMap.put("1A18", "Upper Berth");
        // The FC block uses the same odd-Lower, even-Upper rule as 1A but runs to 26 seats. Worked
        // example: FC17 is odd, so Lower Berth; FC26 is even, so Upper Berth. A key such as FC19
        // therefore resolves while 1A19 returns null, because each prefix has its own range.
        bearthSeatCalculationMap.put("FC1", "Lower Berth");
        bearthSeatCalculationMap.put("FC2", "Upper Berth");
        bearthSeatCalculationMap.put("FC3", "Lower Berth");
        bearthSeatCalculationMap.put("FC4", "Upper Berth");
        bearthSeatCalculationMap.put("FC5", "Lower Berth");
        bearthSeatCalculationMap.put("FC6", "Upper Berth");
        bearthSeatCalculationMap.put("FC7", "Lower Berth");
        bearthSeatCalculationMap.put("FC8", "Upper Berth");
        bearthSeatCalculationMap.put("FC9", "Lower Berth");
        bearthSeatCalculationMap.put("FC10", "Upper Berth");
        bearthSeatCalculationMap.put("FC11", "Lower Berth");
        bearthSeatCalculationMap.put("FC12", "Upper Berth");
        bearthSeatCalculationMap.put("FC13", "Lower Berth");
        bearthSeatCalculationMap.put("FC14", "Upper Berth");
        bearthSeatCalculationMap.put("FC15", "Lower Berth");
        bearthSeatCalculationMap.put("FC16", "Upper Berth");
        bearthSeatCalculationMap.put("FC17", "Lower Berth");
        bearthSeatCalculationMap.put("FC18", "Upper Berth");
        bearthSeatCalculationMap.put("FC19", "Lower Berth");
        bearthSeatCalculationMap.put("FC20", "Upper Berth");
        bearthSeatCalculationMap.put("FC21", "Lower Berth");
        bearthSeatCalculationMap.put("FC22", "Upper Berth");
        bearthSeatCalculationMap.put("FC23", "Lower Berth");
        bearthSeatCalculationMap.put("FC24", "Upper Berth");
        bearthSeatCalculationMap.put("FC25", "Lower Berth");
        bearthSeatCalculationMap.put("FC26", "Upper Berth");
        // ECC uses seat labels instead of berth labels and repeats in groups of four: Window,
        // Aisle, Aisle, Window. Seat n takes the label for n mod 4, where remainders 1 and 0 give
        // Window Seat and 2 and 3 give Aisle Seat. Worked example: ECC38 gives 38 mod 4 = 2, so
        // Aisle Seat; ECC44 gives 0, so Window Seat. The 46 seats are eleven full groups plus
        // ECC45 and ECC46, the first two labels of a twelfth group.
        bearthSeatCalculationMap.put("ECC1", "Window Seat");
        bearthSeatCalculationMap.put("ECC2", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC3", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC4", "Window Seat");
        bearthSeatCalculationMap.put("ECC5", "Window Seat");
        bearthSeatCalculationMap.put("ECC6", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC7", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC8", "Window Seat");
        bearthSeatCalculationMap.put("ECC9", "Window Seat");
        bearthSeatCalculationMap.put("ECC10", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC11", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC12", "Window Seat");
        bearthSeatCalculationMap.put("ECC13", "Window Seat");
        bearthSeatCalculationMap.put("ECC14", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC15", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC16", "Window Seat");
        bearthSeatCalculationMap.put("ECC17", "Window Seat");
        bearthSeatCalculationMap.put("ECC18", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC19", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC20", "Window Seat");
        bearthSeatCalculationMap.put("ECC21", "Window Seat");
        bearthSeatCalculationMap.put("ECC22", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC23", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC24", "Window Seat");
        // ECC25 and ECC28 are the window ends of the seventh group, since 25 mod 4 = 1 and 28 mod
        // 4 = 0.
        bearthSeatCalculationMap.put("ECC25", "Window Seat");
        bearthSeatCalculationMap.put("ECC26", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC27", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC28", "Window Seat");
        bearthSeatCalculationMap.put("ECC29", "Window Seat");
        bearthSeatCalculationMap.put("ECC30", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC31", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC32", "Window Seat");
        bearthSeatCalculationMap.put("ECC33", "Window Seat");
        bearthSeatCalculationMap.put("ECC34", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC35", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC36", "Window Seat");
        bearthSeatCalculationMap.put("ECC37", "Window Seat");
        bearthSeatCalculationMap.put("ECC38", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC39", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC40", "Window Seat");
        bearthSeatCalculationMap.put("ECC41", "Window Seat");
        bearthSeatCalculationMap.put("ECC42", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC43", "Aisle Seat");
        bearthSeatCalculationMap.put("ECC44", "Window Seat");
        // The block stops at ECC46, so the last group has only its Window and Aisle positions, and
        // ECC47 and ECC48 return null.
        bearthSeatCalculationMap.put("ECC45", "Window Seat");
        bearthSeatCalculationMap.put("ECC46", "Aisle Seat");
        // SCC mixes two group sizes. Seats 1 to 4 form a group of four, Window, Aisle, Aisle,
        // Window, with no middle seat. Seats 5 to 74 form fourteen groups of five, Window, Middle,
        // Aisle, Aisle, Window, so for n in that range the label is chosen by (n - 5) mod 5: 0 is
        // Window, 1 is Middle, 2 and 3 are Aisle, and 4 is Window. Worked example: SCC42 gives 37
        // mod 5 = 2, so Aisle Seat; SCC71 gives 66 mod 5 = 1, so Middle Seat. A plain n mod 5 rule
        // does not match these entries because of the leading group of four.
        bearthSeatCalculationMap.put("SCC1", "Window Seat");
        bearthSeatCalculationMap.put("SCC2", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC3", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC4", "Window Seat");
        bearthSeatCalculationMap.put("SCC5", "Window Seat");
        // SCC6 is the first Middle Seat, at offset 1 of the first five-seat group that starts at
        // SCC5; each later middle seat is five places further on, at 11, 16 and so on up to 71.
        bearthSeatCalculationMap.put("SCC6", "Middle Seat");
        bearthSeatCalculationMap.put("SCC7", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC8", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC9", "Window Seat");
        bearthSeatCalculationMap.put("SCC10", "Window Seat");
        bearthSeatCalculationMap.put("SCC11", "Middle Seat");
        bearthSeatCalculationMap.put("SCC12", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC13", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC14", "Window Seat");
        bearthSeatCalculationMap.put("SCC15", "Window Seat");
        bearthSeatCalculationMap.put("SCC16", "Middle Seat");
        bearthSeatCalculationMap.put("SCC17", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC18", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC19", "Window Seat");
        bearthSeatCalculationMap.put("SCC20", "Window Seat");
        bearthSeatCalculationMap.put("SCC21", "Middle Seat");
        bearthSeatCalculationMap.put("SCC22", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC23", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC24", "Window Seat");
        bearthSeatCalculationMap.put("SCC25", "Window Seat");
        bearthSeatCalculationMap.put("SCC26", "Middle Seat");
        bearthSeatCalculationMap.put("SCC27", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC28", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC29", "Window Seat");
        bearthSeatCalculationMap.put("SCC30", "Window Seat");
        bearthSeatCalculationMap.put("SCC31", "Middle Seat");
        bearthSeatCalculationMap.put("SCC32", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC33", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC34", "Window Seat");
        bearthSeatCalculationMap.put("SCC35", "Window Seat");
        bearthSeatCalculationMap.put("SCC36", "Middle Seat");
        bearthSeatCalculationMap.put("SCC37", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC38", "Aisle Seat");
        // SCC39 gives (39 - 5) mod 5 = 4, the Window at the far end of its group, and SCC40 starts
        // the next group with another Window.
        bearthSeatCalculationMap.put("SCC39", "Window Seat");
        bearthSeatCalculationMap.put("SCC40", "Window Seat");
        bearthSeatCalculationMap.put("SCC41", "Middle Seat");
        bearthSeatCalculationMap.put("SCC42", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC43", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC44", "Window Seat");
        bearthSeatCalculationMap.put("SCC45", "Window Seat");
        bearthSeatCalculationMap.put("SCC46", "Middle Seat");
        bearthSeatCalculationMap.put("SCC47", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC48", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC49", "Window Seat");
        bearthSeatCalculationMap.put("SCC50", "Window Seat");
        bearthSeatCalculationMap.put("SCC51", "Middle Seat");
        bearthSeatCalculationMap.put("SCC52", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC53", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC54", "Window Seat");
        bearthSeatCalculationMap.put("SCC55", "Window Seat");
        bearthSeatCalculationMap.put("SCC56", "Middle Seat");
        bearthSeatCalculationMap.put("SCC57", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC58", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC59", "Window Seat");
        bearthSeatCalculationMap.put("SCC60", "Window Seat");
        bearthSeatCalculationMap.put("SCC61", "Middle Seat");
        bearthSeatCalculationMap.put("SCC62", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC63", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC64", "Window Seat");
        bearthSeatCalculationMap.put("SCC65", "Window Seat");
        bearthSeatCalculationMap.put("SCC66", "Middle Seat");
        bearthSeatCalculationMap.put("SCC67", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC68", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC69", "Window Seat");
        bearthSeatCalculationMap.put("SCC70", "Window Seat");
        bearthSeatCalculationMap.put("SCC71", "Middle Seat");
        bearthSeatCalculationMap.put("SCC72", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC73", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC74", "Window Seat");
        // Seats 75 to 78 return to the four-seat order with no middle seat (Window, Aisle, Aisle,
        // Window), so the five-seat formula stops at SCC74. SCC76 is Aisle Seat here, although (76
        // - 5) mod 5 = 1 would point to Middle.
        bearthSeatCalculationMap.put("SCC75", "Window Seat");
        bearthSeatCalculationMap.put("SCC76", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC77", "Aisle Seat");
        bearthSeatCalculationMap.put("SCC78", "Window Seat");
        // SS repeats in groups of six from seat 1: Window, Middle, Aisle, Aisle, Middle, Window.
        // Seat n takes the label for n mod 6: 1 and 0 give Window Seat, 2 and 5 give Middle Seat,
        // and 3 and 4 give Aisle Seat. Worked example: SS50 gives 50 mod 6 = 2, so Middle Seat;
        // SS87 gives 3, so Aisle Seat. The 108 seats are exactly eighteen groups, so the block
        // both starts and ends on a Window Seat.
        bearthSeatCalculationMap.put("SS1", "Window Seat");
        bearthSeatCalculationMap.put("SS2", "Middle Seat");
        bearthSeatCalculationMap.put("SS3", "Aisle Seat");
        bearthSeatCalculationMap.put("SS4", "Aisle Seat");
        bearthSeatCalculationMap.put("SS5", "Middle Seat");
        bearthSeatCalculationMap.put("SS6", "Window Seat");
        bearthSeatCalculationMap.put("SS7", "Window Seat");
        bearthSeatCalculationMap.put("SS8", "Middle Seat");
        bearthSeatCalculationMap.put("SS9", "Aisle Seat");
        bearthSeatCalculationMap.put("SS10", "Aisle Seat");
        bearthSeatCalculationMap.put("SS11", "Middle Seat");
        bearthSeatCalculationMap.put("SS12", "Window Seat");
        bearthSeatCalculationMap.put("SS13", "Window Seat");
        bearthSeatCalculationMap.put("SS14", "Middle Seat");
        bearthSeatCalculationMap.put("SS15", "Aisle Seat");
        bearthSeatCalculationMap.put("SS16", "Aisle Seat");
        bearthSeatCalculationMap.put("SS17", "Middle Seat");
        bearthSeatCalculationMap.put("SS18", "Window Seat");
        bearthSeatCalculationMap.put("SS19", "Window Seat");
        bearthSeatCalculationMap.put("SS20", "Middle Seat");
        bearthSeatCalculationMap.put("SS21", "Aisle Seat");
        bearthSeatCalculationMap.put("SS22", "Aisle Seat");
        bearthSeatCalculationMap.put("SS23", "Middle Seat");
        bearthSeatCalculationMap.put("SS24", "Window Seat");
        bearthSeatCalculationMap.put("SS25", "Window Seat");
        bearthSeatCalculationMap.put("SS26", "Middle Seat");
        bearthSeatCalculationMap.put("SS27", "Aisle Seat");
        bearthSeatCalculationMap.put("SS28", "Aisle Seat");
        bearthSeatCalculationMap.put("SS29", "Middle Seat");
        bearthSeatCalculationMap.put("SS30", "Window Seat");
        bearthSeatCalculationMap.put("SS31", "Window Seat");
        bearthSeatCalculationMap.put("SS32", "Middle Seat");
        bearthSeatCalculationMap.put("SS33", "Aisle Seat");
        bearthSeatCalculationMap.put("SS34", "Aisle Seat");
        bearthSeatCalculationMap.put("SS35", "Middle Seat");
        bearthSeatCalculationMap.put("SS36", "Window Seat");
        bearthSeatCalculationMap.put("SS37", "Window Seat");
        bearthSeatCalculationMap.put("SS38", "Middle Seat");
        bearthSeatCalculationMap.put("SS39", "Aisle Seat");
        bearthSeatCalculationMap.put("SS40", "Aisle Seat");
        bearthSeatCalculationMap.put("SS41", "Middle Seat");
        bearthSeatCalculationMap.put("SS42", "Window Seat");
        bearthSeatCalculationMap.put("SS43", "Window Seat");
        bearthSeatCalculationMap.put("SS44", "Middle Seat");
        bearthSeatCalculationMap.put("SS45", "Aisle Seat");
        bearthSeatCalculationMap.put("SS46", "Aisle Seat");
        bearthSeatCalculationMap.put("SS47", "Middle Seat");
        bearthSeatCalculationMap.put("SS48", "Window Seat");
        bearthSeatCalculationMap.put("SS49", "Window Seat");
        bearthSeatCalculationMap.put("SS50", "Middle Seat");
        bearthSeatCalculationMap.put("SS51", "Aisle Seat");
        bearthSeatCalculationMap.put("SS52", "Aisle Seat");
        bearthSeatCalculationMap.put("SS53", "Middle Seat");
        bearthSeatCalculationMap.put("SS54", "Window Seat");
        bearthSeatCalculationMap.put("SS55", "Window Seat");
        bearthSeatCalculationMap.put("SS56", "Middle Seat");
        bearthSeatCalculationMap.put("SS57", "Aisle Seat");
        bearthSeatCalculationMap.put("SS58", "Aisle Seat");
        bearthSeatCalculationMap.put("SS59", "Middle Seat");
        bearthSeatCalculationMap.put("SS60", "Window Seat");
        // SS61 opens the eleventh group, since 61 mod 6 = 1, so it is a Window Seat directly after
        // the SS60 window that closed the tenth group.
        bearthSeatCalculationMap.put("SS61", "Window Seat");
        bearthSeatCalculationMap.put("SS62", "Middle Seat");
        bearthSeatCalculationMap.put("SS63", "Aisle Seat");
        bearthSeatCalculationMap.put("SS64", "Aisle Seat");
        bearthSeatCalculationMap.put("SS65", "Middle Seat");
        bearthSeatCalculationMap.put("SS66", "Window Seat");
        bearthSeatCalculationMap.put("SS67", "Window Seat");
        bearthSeatCalculationMap.put("SS68", "Middle Seat");
        bearthSeatCalculationMap.put("SS69", "Aisle Seat");
        bearthSeatCalculationMap.put("SS70", "Aisle Seat");
        bearthSeatCalculationMap.put("SS71", "Middle Seat");
        bearthSeatCalculationMap.put("SS72", "Window Seat");
        bearthSeatCalculationMap.put("SS73", "Window Seat");
        bearthSeatCalculationMap.put("SS74", "Middle Seat");
        bearthSeatCalculationMap.put("SS75", "Aisle Seat");
        bearthSeatCalculationMap.put("SS76", "Aisle Seat");
        bearthSeatCalculationMap.put("SS77", "Middle Seat");
        bearthSeatCalculationMap.put("SS78", "Window Seat");
        bearthSeatCalculationMap.put("SS79", "Window Seat");
        bearthSeatCalculationMap.put("SS80", "Middle Seat");
        bearthSeatCalculationMap.put("SS81", "Aisle Seat");
        bearthSeatCalculationMap.put("SS82", "Aisle Seat");
        bearthSeatCalculationMap.put("SS83", "Middle Seat");
        bearthSeatCalculationMap.put("SS84", "Window Seat");
        bearthSeatCalculationMap.put("SS85", "Window Seat");
        bearthSeatCalculationMap.put("SS86", "Middle Seat");
        bearthSeatCalculationMap.put("SS87", "Aisle Seat");
        bearthSeatCalculationMap.put("SS88", "Aisle Seat");
        bearthSeatCalculationMap.put("SS89", "Middle Seat");
        bearthSeatCalculationMap.put("SS90", "Window Seat");
        bearthSeatCalculationMap.put("SS91", "Window Seat");
        bearthSeatCalculationMap.put("SS92", "Middle Seat");
        bearthSeatCalculationMap.put("SS93", "Aisle Seat");
        bearthSeatCalculationMap.put("SS94", "Aisle Seat");
        bearthSeatCalculationMap.put("SS95", "Middle Seat");
        bearthSeatCalculationMap.put("SS96", "Window Seat");
        bearthSeatCalculationMap.put("SS97", "Window Seat");
        bearthSeatCalculationMap.put("SS98", "Middle Seat");
        bearthSeatCalculationMap.put("SS99", "Aisle Seat");
        bearthSeatCalculationMap.put("SS100", "Aisle Seat");
        bearthSeatCalculationMap.put("SS101", "Middle Seat");
        bearthSeatCalculationMap.put("SS102", "Window Seat");
        bearthSeatCalculationMap.put("SS103", "Window Seat");
        bearthSeatCalculationMap.put("SS104", "Middle Seat");
        bearthSeatCalculationMap.put("SS105", "Aisle Seat");
        bearthSeatCalculationMap.put("SS106", "Aisle Seat");
        bearthSeatCalculationMap.put("SS107", "Middle Seat");
        bearthSeatCalculationMap.put("SS108", "Window Seat");
        // 3E repeats in groups of nine: Lower, Middle, Upper, Lower, Middle and Upper Berth, then
        // Side Lower, Side Middle and Side Upper. Seat n takes the label for n mod 9, where 0
        // means Side Upper. Worked example: 3E53 gives 53 mod 9 = 8, so Side Middle; 3E64 gives 1,
        // so Lower Berth. Nine full groups cover all 81 seats, and the value Side Middle appears
        // only in this block.
        bearthSeatCalculationMap.put("3E1", "Lower Berth");
        bearthSeatCalculationMap.put("3E2", "Middle Berth");
        bearthSeatCalculationMap.put("3E3", "Upper Berth");
        bearthSeatCalculationMap.put("3E4", "Lower Berth");
        bearthSeatCalculationMap.put("3E5", "Middle Berth");
        bearthSeatCalculationMap.put("3E6", "Upper Berth");
        bearthSeatCalculationMap.put("3E7", "Side Lower");
        // 3E8 is the first Side Middle; it recurs every nine seats, at 17, 26 and so on up to 80.
        bearthSeatCalculationMap.put("3E8", "Side Middle");
        bearthSeatCalculationMap.put("3E9", "Side Upper");
        bearthSeatCalculationMap.put("3E10", "Lower Berth");
        bearthSeatCalculationMap.put("3E11", "Middle Berth");
        bearthSeatCalculationMap.put("3E12", "Upper Berth");
        bearthSeatCalculationMap.put("3E13", "Lower Berth");
        bearthSeatCalculationMap.put("3E14", "Middle Berth");
        bearthSeatCalculationMap.put("3E15", "Upper Berth");
        bearthSeatCalculationMap.put("3E16", "Side Lower");
        bearthSeatCalculationMap.put("3E17", "Side Middle");
        bearthSeatCalculationMap.put("3E18", "Side Upper");
        bearthSeatCalculationMap.put("3E19", "Lower Berth");
        bearthSeatCalculationMap.put("3E20", "Middle Berth");
        bearthSeatCalculationMap.put("3E21", "Upper Berth");
        bearthSeatCalculationMap.put("3E22", "Lower Berth");
        bearthSeatCalculationMap.put("3E23", "Middle Berth");
        bearthSeatCalculationMap.put("3E24", "Upper Berth");
        bearthSeatCalculationMap.put("3E25", "Side Lower");
        bearthSeatCalculationMap.put("3E26", "Side Middle");
        bearthSeatCalculationMap.put("3E27", "Side Upper");
        bearthSeatCalculationMap.put("3E28", "Lower Berth");
        bearthSeatCalculationMap.put("3E29", "Middle Berth");
        bearthSeatCalculationMap.put("3E30", "Upper Berth");
        bearthSeatCalculationMap.put("3E31", "Lower Berth");
        bearthSeatCalculationMap.put("3E32", "Middle Berth");
        bearthSeatCalculationMap.put("3E33", "Upper Berth");
        bearthSeatCalculationMap.put("3E34", "Side Lower");
        bearthSeatCalculationMap.put("3E35", "Side Middle");
        bearthSeatCalculationMap.put("3E36", "Side Upper");
        bearthSeatCalculationMap.put("3E37", "Lower Berth");
        bearthSeatCalculationMap.put("3E38", "Middle Berth");
        bearthSeatCalculationMap.put("3E39", "Upper Berth");
        bearthSeatCalculationMap.put("3E40", "Lower Berth");
        bearthSeatCalculationMap.put("3E41", "Middle Berth");
        bearthSeatCalculationMap.put("3E42", "Upper Berth");
        // 3E43 gives 43 mod 9 = 7, so Side Lower, which starts the side trio of the fifth group.
        bearthSeatCalculationMap.put("3E43", "Side Lower");
        bearthSeatCalculationMap.put("3E44", "Side Middle");
        bearthSeatCalculationMap.put("3E45", "Side Upper");
        bearthSeatCalculationMap.put("3E46", "Lower Berth");
        bearthSeatCalculationMap.put("3E47", "Middle Berth");
        bearthSeatCalculationMap.put("3E48", "Upper Berth");
        bearthSeatCalculationMap.put("3E49", "Lower Berth");
        bearthSeatCalculationMap.put("3E50", "Middle Berth");
        bearthSeatCalculationMap.put("3E51", "Upper Berth");
        bearthSeatCalculationMap.put("3E52", "Side Lower");
        bearthSeatCalculationMap.put("3E53", "Side Middle");
        bearthSeatCalculationMap.put("3E54", "Side Upper");
        bearthSeatCalculationMap.put("3E55", "Lower Berth");
        bearthSeatCalculationMap.put("3E56", "Middle Berth");
        bearthSeatCalculationMap.put("3E57", "Upper Berth");
        bearthSeatCalculationMap.put("3E58", "Lower Berth");
        bearthSeatCalculationMap.put("3E59", "Middle Berth");
        bearthSeatCalculationMap.put("3E60", "Upper Berth");
        bearthSeatCalculationMap.put("3E61", "Side Lower");
        bearthSeatCalculationMap.put("3E62", "Side Middle");
        bearthSeatCalculationMap.put("3E63", "Side Upper");
        bearthSeatCalculationMap.put("3E64", "Lower Berth");
        bearthSeatCalculationMap.put("3E65", "Middle Berth");
        bearthSeatCalculationMap.put("3E66", "Upper Berth");
        bearthSeatCalculationMap.put("3E67", "Lower Berth");
        bearthSeatCalculationMap.put("3E68", "Middle Berth");
        bearthSeatCalculationMap.put("3E69", "Upper Berth");
        bearthSeatCalculationMap.put("3E70", "Side Lower");
        bearthSeatCalculationMap.put("3E71", "Side Middle");
        bearthSeatCalculationMap.put("3E72", "Side Upper");
        bearthSeatCalculationMap.put("3E73", "Lower Berth");
        bearthSeatCalculationMap.put("3E74", "Middle Berth");
        bearthSeatCalculationMap.put("3E75", "Upper Berth");
        bearthSeatCalculationMap.put("3E76", "Lower Berth");
        bearthSeatCalculationMap.put("3E77", "Middle Berth");
        bearthSeatCalculationMap.put("3E78", "Upper Berth");
        bearthSeatCalculationMap.put("3E79", "Side Lower");
        bearthSeatCalculationMap.put("3E80", "Side Middle");
        bearthSeatCalculationMap.put("3E81", "Side Upper");
        // Garib Rath
        bearthSeatCalculationMap.put("GR1", "Lower Berth");
        // GR uses the same nine-seat cycle as 3E: Lower, Middle and Upper twice, then three side
        // positions. Its side values read Side Lower Berth, Side Middle Berth and Side Upper
        // Berth, so string comparisons written for the 3E side labels will not match them. Seat n
        // takes the label for n mod 9. Worked example: GR70 gives 70 mod 9 = 7, so Side Lower
        // Berth; GR40 gives 4, so Lower Berth. Eight full groups cover seats 1 to 72.
        bearthSeatCalculationMap.put("GR2", "Middle Berth");
        bearthSeatCalculationMap.put("GR3", "Upper Berth");
        bearthSeatCalculationMap.put("GR4", "Lower Berth");
        bearthSeatCalculationMap.put("GR5", "Middle Berth");
        bearthSeatCalculationMap.put("GR6", "Upper Berth");
        // GR7 is the first side position; together with GR8 and GR9 it closes the first group, and
        // the same three labels come back at 16 to 18, 25 to 27, and every nine seats after that.
        bearthSeatCalculationMap.put("GR7", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR8", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR9", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR10", "Lower Berth");
        bearthSeatCalculationMap.put("GR11", "Middle Berth");
        bearthSeatCalculationMap.put("GR12", "Upper Berth");
        bearthSeatCalculationMap.put("GR13", "Lower Berth");
        bearthSeatCalculationMap.put("GR14", "Middle Berth");
        bearthSeatCalculationMap.put("GR15", "Upper Berth");
        bearthSeatCalculationMap.put("GR16", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR17", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR18", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR19", "Lower Berth");
        bearthSeatCalculationMap.put("GR20", "Middle Berth");
        bearthSeatCalculationMap.put("GR21", "Upper Berth");
        bearthSeatCalculationMap.put("GR22", "Lower Berth");
        bearthSeatCalculationMap.put("GR23", "Middle Berth");
        bearthSeatCalculationMap.put("GR24", "Upper Berth");
        bearthSeatCalculationMap.put("GR25", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR26", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR27", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR28", "Lower Berth");
        bearthSeatCalculationMap.put("GR29", "Middle Berth");
        bearthSeatCalculationMap.put("GR30", "Upper Berth");
        bearthSeatCalculationMap.put("GR31", "Lower Berth");
        bearthSeatCalculationMap.put("GR32", "Middle Berth");
        bearthSeatCalculationMap.put("GR33", "Upper Berth");
        bearthSeatCalculationMap.put("GR34", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR35", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR36", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR37", "Lower Berth");
        bearthSeatCalculationMap.put("GR38", "Middle Berth");
        bearthSeatCalculationMap.put("GR39", "Upper Berth");
        bearthSeatCalculationMap.put("GR40", "Lower Berth");
        bearthSeatCalculationMap.put("GR41", "Middle Berth");
        bearthSeatCalculationMap.put("GR42", "Upper Berth");
        bearthSeatCalculationMap.put("GR43", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR44", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR45", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR46", "Lower Berth");
        bearthSeatCalculationMap.put("GR47", "Middle Berth");
        bearthSeatCalculationMap.put("GR48", "Upper Berth");
        bearthSeatCalculationMap.put("GR49", "Lower Berth");
        bearthSeatCalculationMap.put("GR50", "Middle Berth");
        bearthSeatCalculationMap.put("GR51", "Upper Berth");
        bearthSeatCalculationMap.put("GR52", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR53", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR54", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR55", "Lower Berth");
        bearthSeatCalculationMap.put("GR56", "Middle Berth");
        bearthSeatCalculationMap.put("GR57", "Upper Berth");
        bearthSeatCalculationMap.put("GR58", "Lower Berth");
        bearthSeatCalculationMap.put("GR59", "Middle Berth");
        bearthSeatCalculationMap.put("GR60", "Upper Berth");
        bearthSeatCalculationMap.put("GR61", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR62", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR63", "Side Upper Berth");
        bearthSeatCalculationMap.put("GR64", "Lower Berth");
        bearthSeatCalculationMap.put("GR65", "Middle Berth");
        bearthSeatCalculationMap.put("GR66", "Upper Berth");
        bearthSeatCalculationMap.put("GR67", "Lower Berth");
        bearthSeatCalculationMap.put("GR68", "Middle Berth");
        bearthSeatCalculationMap.put("GR69", "Upper Berth");
        bearthSeatCalculationMap.put("GR70", "Side Lower Berth");
        bearthSeatCalculationMap.put("GR71", "Side Middle Berth");
        bearthSeatCalculationMap.put("GR72", "Side Upper Berth");
        // Seats 73 to 78 form a partial ninth group holding only the six non-side labels, so the
        // block ends on Upper Berth and GR79 to GR81 return null, unlike 3E, which runs to 81.
        bearthSeatCalculationMap.put("GR73", "Lower Berth");
        bearthSeatCalculationMap.put("GR74", "Middle Berth");
        bearthSeatCalculationMap.put("GR75", "Upper Berth");
        bearthSeatCalculationMap.put("GR76", "Lower Berth");
        bearthSeatCalculationMap.put("GR77", "Middle Berth");
        bearthSeatCalculationMap.put("GR78", "Upper Berth");
        // Second Sitting
        bearthSeatCalculationMap.put("2S1", "Window Seat");
        // 2S follows the SS order: groups of six from seat 1, in the order Window, middle, Aisle,
        // Aisle, middle, Window. Seat n takes the label for n mod 6, where 1 and 0 give Window
        // Seat and 3 and 4 give Aisle Seat. The middle positions, remainders 2 and 5, carry the
        // text Middle Berth here rather than Middle Seat as in SS and SCC, so a caller matching on
        // Middle Seat will not find them in this block. Worked example: 2S77 gives 77 mod 6 = 5,
        // so Middle Berth.
        bearthSeatCalculationMap.put("2S2", "Middle Berth");
        bearthSeatCalculationMap.put("2S3", "Aisle Seat");
        bearthSeatCalculationMap.put("2S4", "Aisle Seat");
        bearthSeatCalculationMap.put("2S5", "Middle Berth");
        bearthSeatCalculationMap.put("2S6", "Window Seat");
        bearthSeatCalculationMap.put("2S7", "Window Seat");
        bearthSeatCalculationMap.put("2S8", "Middle Berth");
        bearthSeatCalculationMap.put("2S9", "Aisle Seat");
        bearthSeatCalculationMap.put("2S10", "Aisle Seat");
        bearthSeatCalculationMap.put("2S11", "Middle Berth");
        bearthSeatCalculationMap.put("2S12", "Window Seat");
        bearthSeatCalculationMap.put("2S13", "Window Seat");
        bearthSeatCalculationMap.put("2S14", "Middle Berth");
        bearthSeatCalculationMap.put("2S15", "Aisle Seat");
        bearthSeatCalculationMap.put("2S16", "Aisle Seat");
        bearthSeatCalculationMap.put("2S17", "Middle Berth");
        bearthSeatCalculationMap.put("2S18", "Window Seat");
        bearthSeatCalculationMap.put("2S19", "Window Seat");
        bearthSeatCalculationMap.put("2S20", "Middle Berth");
        bearthSeatCalculationMap.put("2S21", "Aisle Seat");
        bearthSeatCalculationMap.put("2S22", "Aisle Seat");
        bearthSeatCalculationMap.put("2S23", "Middle Berth");
        bearthSeatCalculationMap.put("2S24", "Window Seat");
        bearthSeatCalculationMap.put("2S25", "Window Seat");
        bearthSeatCalculationMap.put("2S26", "Middle Berth");
        bearthSeatCalculationMap.put("2S27", "Aisle Seat");
        bearthSeatCalculationMap.put("2S28", "Aisle Seat");
        bearthSeatCalculationMap.put("2S29", "Middle Berth");
        bearthSeatCalculationMap.put("2S30", "Window Seat");
        bearthSeatCalculationMap.put("2S31", "Window Seat");
        bearthSeatCalculationMap.put("2S32", "Middle Berth");
        bearthSeatCalculationMap.put("2S33", "Aisle Seat");
        bearthSeatCalculationMap.put("2S34", "Aisle Seat");
        bearthSeatCalculationMap.put("2S35", "Middle Berth");
        bearthSeatCalculationMap.put("2S36", "Window Seat");
        bearthSeatCalculationMap.put("2S37", "Window Seat");
        bearthSeatCalculationMap.put("2S38", "Middle Berth");
        bearthSeatCalculationMap.put("2S39", "Aisle Seat");
        bearthSeatCalculationMap.put("2S40", "Aisle Seat");
        bearthSeatCalculationMap.put("2S41", "Middle Berth");
        bearthSeatCalculationMap.put("2S42", "Window Seat");
        bearthSeatCalculationMap.put("2S43", "Window Seat");
        bearthSeatCalculationMap.put("2S44", "Middle Berth");
        bearthSeatCalculationMap.put("2S45", "Aisle Seat");
        bearthSeatCalculationMap.put("2S46", "Aisle Seat");
        bearthSeatCalculationMap.put("2S47", "Middle Berth");
        bearthSeatCalculationMap.put("2S48", "Window Seat");
        bearthSeatCalculationMap.put("2S49", "Window Seat");
        bearthSeatCalculationMap.put("2S50", "Middle Berth");
        bearthSeatCalculationMap.put("2S51", "Aisle Seat");
        bearthSeatCalculationMap.put("2S52", "Aisle Seat");
        bearthSeatCalculationMap.put("2S53", "Middle Berth");
        bearthSeatCalculationMap.put("2S54", "Window Seat");
        bearthSeatCalculationMap.put("2S55", "Window Seat");
        bearthSeatCalculationMap.put("2S56", "Middle Berth");
        bearthSeatCalculationMap.put("2S57", "Aisle Seat");
        bearthSeatCalculationMap.put("2S58", "Aisle Seat");
        bearthSeatCalculationMap.put("2S59", "Middle Berth");
        bearthSeatCalculationMap.put("2S60", "Window Seat");
        bearthSeatCalculationMap.put("2S61", "Window Seat");
        // 2S62 gives 62 mod 6 = 2, a middle position, so it carries the same Middle Berth value as
        // 2S59 three seats earlier.
        bearthSeatCalculationMap.put("2S62", "Middle Berth");
        bearthSeatCalculationMap.put("2S63", "Aisle Seat");
        bearthSeatCalculationMap.put("2S64", "Aisle Seat");
        bearthSeatCalculationMap.put("2S65", "Middle Berth");
        bearthSeatCalculationMap.put("2S66", "Window Seat");
        bearthSeatCalculationMap.put("2S67", "Window Seat");
        bearthSeatCalculationMap.put("2S68", "Middle Berth");
        bearthSeatCalculationMap.put("2S69", "Aisle Seat");
        bearthSeatCalculationMap.put("2S70", "Aisle Seat");
        bearthSeatCalculationMap.put("2S71", "Middle Berth");
        bearthSeatCalculationMap.put("2S72", "Window Seat");
        bearthSeatCalculationMap.put("2S73", "Window Seat");
        bearthSeatCalculationMap.put("2S74", "Middle Berth");
        bearthSeatCalculationMap.put("2S75", "Aisle Seat");
        bearthSeatCalculationMap.put("2S76", "Aisle Seat");
        bearthSeatCalculationMap.put("2S77", "Middle Berth");
        bearthSeatCalculationMap.put("2S78", "Window Seat");
        bearthSeatCalculationMap.put("2S79", "Window Seat");
        bearthSeatCalculationMap.put("2S80", "Middle Berth");
        bearthSeatCalculationMap.put("2S81", "Aisle Seat");
        bearthSeatCalculationMap.put("2S82", "Aisle Seat");
        bearthSeatCalculationMap.put("2S83", "Middle Berth");
        bearthSeatCalculationMap.put("2S84", "Window Seat");
        bearthSeatCalculationMap.put("2S85", "Window Seat");
        bearthSeatCalculationMap.put("2S86", "Middle Berth");
        bearthSeatCalculationMap.put("2S87", "Aisle Seat");
        bearthSeatCalculationMap.put("2S88", "Aisle Seat");
        bearthSeatCalculationMap.put("2S89", "Middle Berth");
        bearthSeatCalculationMap.put("2S90", "Window Seat");
        bearthSeatCalculationMap.put("2S91", "Window Seat");
        bearthSeatCalculationMap.put("2S92", "Middle Berth");
        bearthSeatCalculationMap.put("2S93", "Aisle Seat");
        bearthSeatCalculationMap.put("2S94", "Aisle Seat");
        bearthSeatCalculationMap.put("2S95", "Middle Berth");
        bearthSeatCalculationMap.put("2S96", "Window Seat");
        bearthSeatCalculationMap.put("2S97", "Window Seat");
        bearthSeatCalculationMap.put("2S98", "Middle Berth");
        bearthSeatCalculationMap.put("2S99", "Aisle Seat");
        bearthSeatCalculationMap.put("2S100", "Aisle Seat");
        bearthSeatCalculationMap.put("2S101", "Middle Berth");
        bearthSeatCalculationMap.put("2S102", "Window Seat");
        // The block runs to 2S103, which is seventeen full groups of six plus one seat; 103 mod 6
        // = 1, so the last 2S entry is a Window Seat and 2S104 returns null.
        bearthSeatCalculationMap.put("2S103", "Window Seat");
        // Hands back the map now stored in the static field, the same instance the getter returns
        // from then on. Callers that use this return value and callers that use the getter
        // therefore share one object until the next rebuild.
        return bearthSeatCalculationMap;
    }
}
