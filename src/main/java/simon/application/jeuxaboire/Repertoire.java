/*
 * Keeps three catalogues of Jeu, Regle and Cocktail entries in static lists built from Android
 * string and drawable resource ids. Each catalogue has a private master list that its enregistrer
 * method fills on first need, and a public list that the matching update method rebuilds: it keeps
 * only favourites when Util asks for that, applies the Jeu option filters or the cocktail search
 * text held in Util, and sorts the result. Lookups by id scan the master lists, while
 * refreshRatings walks the public lists, so the update call for a type must run before it. Each
 * entry's id comes from its place in the order of the add calls.
 */
package simon.application.jeuxaboire;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import simon.application.jeuxaboire.cocktails.Cocktail;
import simon.application.jeuxaboire.jeux.Jeu;
import simon.application.jeuxaboire.regles.Regle;
import simon.application.jeuxaboire.utils.Util;

/**
 * Every member is static, so all callers share one copy of each list for as long as the class
 * stays loaded, and nothing here needs an instance.
 */
public class Repertoire {

    /**
     * Master list of every Jeu, filled once by enregistrerJeux. getJeu and updateJeux only read it
     * and nothing here removes from it, so filtering never loses an entry; it only chooses which
     * ones reach the public jeux list.
     */
    private static ArrayList<Jeu> _jeux;
    /**
     * Master list of every Regle in add order. Its ids start at 0, unlike the other two master
     * lists whose ids start at 1.
     */
    private static ArrayList<Regle> _regles;
    /**
     * Master list of every Cocktail. Several entries share one drawable, so the drawable cannot
     * serve as a key; the id is what tells entries apart for lookups, favourites and ratings.
     */
    private static ArrayList<Cocktail> _cocktails;

    /**
     * Filtered and sorted view last produced by updateJeux, holding the same Jeu objects as the
     * master list. It stays null until the first updateJeux call, and refreshRatings with Type.JEU
     * walks this list rather than the master list.
     */
    public static ArrayList<Jeu> jeux;
    /**
     * View produced by updateRegles; null before its first call. Because it holds the master
     * list's own objects, a rating set through it is also seen on the object getRegle returns.
     */
    public static ArrayList<Regle> regles;
    /**
     * View produced by updateCocktails, narrowed by favourites and by Util.cocktailQuery; null
     * until updateCocktails has run once, and replaced by a new list object on each later run.
     */
    public static ArrayList<Cocktail> cocktails;

    /**
     * Fills _jeux with 56 entries, each built from four string resource ids plus Players, Des,
     * Duree and Cartes tags, which are the values the filter methods read. The Context goes to
     * each Jeu constructor; once the list is filled, later calls return at once, so a Context
     * passed on those later calls is not used.
     */
    private static void enregistrerJeux(Context c) {
        // Building runs only when the list is missing or empty; a filled list is left alone, which
        // is why getJeu and updateJeux can call this before every use at the cost of one check.
        if (_jeux == null || _jeux.size() <= 0) {
            // A new list replaces a null or empty one, so the entries below are never appended a
            // second time onto an existing list.
            _jeux = new ArrayList<>();

            // Pre-increment makes the first id 1 and the last 56, matching the number in each
            // entry's resource names. Inserting or reordering entries shifts the ids that
            // Util.isFav and Util.getRating look up, so those values would then attach to a
            // different game.
            int id = 0;

            /*
             * JEU 1
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_1_1, R.string.jeu_1_2, R.string.jeu_1_3, R.string.jeu_1_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 2
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_2_1, R.string.jeu_2_2, R.string.jeu_2_3, R.string.jeu_2_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 3
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_3_1, R.string.jeu_3_2, R.string.jeu_3_3, R.string.jeu_3_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 4
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_4_1, R.string.jeu_4_2, R.string.jeu_4_3, R.string.jeu_4_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.TAROT));

            /*
             * JEU 5
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_5_1, R.string.jeu_5_2, R.string.jeu_5_3, R.string.jeu_5_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.CINQ, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 6
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_6_1, R.string.jeu_6_2, R.string.jeu_6_3, R.string.jeu_6_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 7
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_7_1, R.string.jeu_7_2, R.string.jeu_7_3, R.string.jeu_7_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 8
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_8_1, R.string.jeu_8_2, R.string.jeu_8_3, R.string.jeu_8_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.QUATRE, Jeu.Duree.MINUTES_30, Jeu.Cartes.CARTES_32));

            /*
             * JEU 9
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_9_1, R.string.jeu_9_2, R.string.jeu_9_3, R.string.jeu_9_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.TROIS, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 10
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_10_1, R.string.jeu_10_2, R.string.jeu_10_3, R.string.jeu_10_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 11
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_11_1, R.string.jeu_11_2, R.string.jeu_11_3, R.string.jeu_11_4,
                    Jeu.Players.DEUX, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 12
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_12_1, R.string.jeu_12_2, R.string.jeu_12_3, R.string.jeu_12_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 13
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_13_1, R.string.jeu_13_2, R.string.jeu_13_3, R.string.jeu_13_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 14
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_14_1, R.string.jeu_14_2, R.string.jeu_14_3, R.string.jeu_14_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 15
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_15_1, R.string.jeu_15_2, R.string.jeu_15_3, R.string.jeu_15_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.TAROT));

            /*
             * JEU 16
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_16_1, R.string.jeu_16_2, R.string.jeu_16_3, R.string.jeu_16_4,
                    Jeu.Players.DEUX, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 17
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_17_1, R.string.jeu_17_2, R.string.jeu_17_3, R.string.jeu_17_4,
                    Jeu.Players.DEUX, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 18
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_18_1, R.string.jeu_18_2, R.string.jeu_18_3, R.string.jeu_18_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 19
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_19_1, R.string.jeu_19_2, R.string.jeu_19_3, R.string.jeu_19_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 20
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_20_1, R.string.jeu_20_2, R.string.jeu_20_3, R.string.jeu_20_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.DEUX, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 21
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_21_1, R.string.jeu_21_2, R.string.jeu_21_3, R.string.jeu_21_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 22
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_22_1, R.string.jeu_22_2, R.string.jeu_22_3, R.string.jeu_22_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 23
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_23_1, R.string.jeu_23_2, R.string.jeu_23_3, R.string.jeu_23_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 24
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_24_1, R.string.jeu_24_2, R.string.jeu_24_3, R.string.jeu_24_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.DEUX, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 25
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_25_1, R.string.jeu_25_2, R.string.jeu_25_3, R.string.jeu_25_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 26
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_26_1, R.string.jeu_26_2, R.string.jeu_26_3, R.string.jeu_26_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.CARTES_52));

            /*
             * JEU 27
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_27_1, R.string.jeu_27_2, R.string.jeu_27_3, R.string.jeu_27_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 28
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_28_1, R.string.jeu_28_2, R.string.jeu_28_3, R.string.jeu_28_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 29
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_29_1, R.string.jeu_29_2, R.string.jeu_29_3, R.string.jeu_29_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 30
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_30_1, R.string.jeu_30_2, R.string.jeu_30_3, R.string.jeu_30_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 31
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_31_1, R.string.jeu_31_2, R.string.jeu_31_3, R.string.jeu_31_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 32
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_32_1, R.string.jeu_32_2, R.string.jeu_32_3, R.string.jeu_32_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 33
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_33_1, R.string.jeu_33_2, R.string.jeu_33_3, R.string.jeu_33_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 34
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_34_1, R.string.jeu_34_2, R.string.jeu_34_3, R.string.jeu_34_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 35
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_35_1, R.string.jeu_35_2, R.string.jeu_35_3, R.string.jeu_35_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 36
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_36_1, R.string.jeu_36_2, R.string.jeu_36_3, R.string.jeu_36_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.CARTES_52));

            /*
             * JEU 37
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_37_1, R.string.jeu_37_2, R.string.jeu_37_3, R.string.jeu_37_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 38
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_38_1, R.string.jeu_38_2, R.string.jeu_38_3, R.string.jeu_38_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.DEUX, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 39
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_39_1, R.string.jeu_39_2, R.string.jeu_39_3, R.string.jeu_39_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.DEUX, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 40
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_40_1, R.string.jeu_40_2, R.string.jeu_40_3, R.string.jeu_40_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.UN, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 41
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_41_1, R.string.jeu_41_2, R.string.jeu_41_3, R.string.jeu_41_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 42
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_42_1, R.string.jeu_42_2, R.string.jeu_42_3, R.string.jeu_42_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 43
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_43_1, R.string.jeu_43_2, R.string.jeu_43_3, R.string.jeu_43_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 44
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_44_1, R.string.jeu_44_2, R.string.jeu_44_3, R.string.jeu_44_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.CARTES_52));

            /*
             * JEU 45
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_45_1, R.string.jeu_45_2, R.string.jeu_45_3, R.string.jeu_45_4,
                    Jeu.Players.DEUX, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.CARTES_32));

            /*
             * JEU 46
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_46_1, R.string.jeu_46_2, R.string.jeu_46_3, R.string.jeu_46_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 47
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_47_1, R.string.jeu_47_2, R.string.jeu_47_3, R.string.jeu_47_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.CARTES_52));

            /*
             * JEU 48
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_48_1, R.string.jeu_48_2, R.string.jeu_48_3, R.string.jeu_48_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_10, Jeu.Cartes.NOTHING));

            /*
             * JEU 49
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_49_1, R.string.jeu_49_2, R.string.jeu_49_3, R.string.jeu_49_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.HEURES, Jeu.Cartes.CARTES_52));

            /*
             * JEU 50
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_50_1, R.string.jeu_50_2, R.string.jeu_50_3, R.string.jeu_50_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.DEUX, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 51
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_51_1, R.string.jeu_51_2, R.string.jeu_51_3, R.string.jeu_51_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 52
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_52_1, R.string.jeu_52_2, R.string.jeu_52_3, R.string.jeu_52_4,
                    Jeu.Players.QUATRE_PLUS, Jeu.Des.UN, Jeu.Duree.HEURES, Jeu.Cartes.NOTHING));

            /*
             * JEU 53
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_53_1, R.string.jeu_53_2, R.string.jeu_53_3, R.string.jeu_53_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.CARTES_52));

            /*
             * JEU 54
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_54_1, R.string.jeu_54_2, R.string.jeu_54_3, R.string.jeu_54_4,
                    Jeu.Players.DEUX_SUP, Jeu.Des.UN, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 55
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_55_1, R.string.jeu_55_2, R.string.jeu_55_3, R.string.jeu_55_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.NOTHING));

            /*
             * JEU 56
             */
            _jeux.add(new Jeu(++id, c, R.string.jeu_56_1, R.string.jeu_56_2, R.string.jeu_56_3, R.string.jeu_56_4,
                    Jeu.Players.TROIS_SUP, Jeu.Des.ZERO, Jeu.Duree.MINUTES_30, Jeu.Cartes.CARTES_52));

        }

    }

    /**
     * Fills _regles with 18 entries, each built from a pair of string resource ids and the
     * Context, under the same fill-once rule as enregistrerJeux: a non-empty list is never
     * rebuilt.
     */
    private static void enregistrerRegles(Context c) {
        // A null or empty list triggers the build; otherwise the existing list and the ids it
        // carries are kept as they are.
        if (_regles == null || _regles.size() <= 0) {
            // Post-increment starts ids at 0, so the entry from regle_1 gets id 0 and the one from
            // regle_18 gets 17, always one less than the number in its resource names; getRegle
            // and Util.isFav receive these values.
            int id = 0;

            _regles = new ArrayList<>();

            _regles.add(new Regle(id++, c, R.string.regle_1_1, R.string.regle_1_2));
            _regles.add(new Regle(id++, c, R.string.regle_2_1, R.string.regle_2_2));
            _regles.add(new Regle(id++, c, R.string.regle_3_1, R.string.regle_3_2));
            _regles.add(new Regle(id++, c, R.string.regle_4_1, R.string.regle_4_2));
            _regles.add(new Regle(id++, c, R.string.regle_5_1, R.string.regle_5_2));
            _regles.add(new Regle(id++, c, R.string.regle_6_1, R.string.regle_6_2));
            _regles.add(new Regle(id++, c, R.string.regle_7_1, R.string.regle_7_2));
            _regles.add(new Regle(id++, c, R.string.regle_8_1, R.string.regle_8_2));
            _regles.add(new Regle(id++, c, R.string.regle_9_1, R.string.regle_9_2));
            _regles.add(new Regle(id++, c, R.string.regle_10_1, R.string.regle_10_2));
            _regles.add(new Regle(id++, c, R.string.regle_11_1, R.string.regle_11_2));
            _regles.add(new Regle(id++, c, R.string.regle_12_1, R.string.regle_12_2));
            _regles.add(new Regle(id++, c, R.string.regle_13_1, R.string.regle_13_2));
            _regles.add(new Regle(id++, c, R.string.regle_14_1, R.string.regle_14_2));
            _regles.add(new Regle(id++, c, R.string.regle_15_1, R.string.regle_15_2));
            _regles.add(new Regle(id++, c, R.string.regle_16_1, R.string.regle_16_2));
            _regles.add(new Regle(id++, c, R.string.regle_17_1, R.string.regle_17_2));
            // Last entry, id 17. A lookup with 18 or more finds nothing, and appending a rule here
            // gives it id 18.
            _regles.add(new Regle(id++, c, R.string.regle_18_1, R.string.regle_18_2));
        }
    }

    /**
     * Fills _cocktails with 96 entries. Each takes an id, the Context, a drawable id, a string id,
     * two arrays of string ids whose lengths change from entry to entry, and two more string ids.
     * The same fill-once rule as the other builders applies, so the Context of the first call is
     * the one every Cocktail receives.
     */
    private static void enregistrerCocktails(Context c) {
        // A null or empty list triggers the build; once filled, the list and its ids never change
        // here.
        if (_cocktails == null || _cocktails.size() <= 0) {
            // Pre-increment gives ids 1 to 96, so id n is the entry whose string resources are
            // named coc_n; this holds only while entries stay in their current order.
            int id = 0;

            _cocktails = new ArrayList<>();

            /*
             * Cocktail 1 - Americano
             */
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_americano,
                    R.string.coc_1_1,
                    new int[]{R.string.coc_1_2_1, R.string.coc_1_2_2, R.string.coc_1_2_3},
                    new int[]{R.string.coc_1_3_1, R.string.coc_1_3_2, R.string.coc_1_3_3, R.string.coc_1_3_4, R.string.coc_1_3_5},
                    R.string.coc_1_4,
                    R.string.coc_1_5));
            // Id 2. Its first array holds two string ids and its second six; the two lengths
            // differ per entry, so code reading them cannot assume a fixed size.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_apple_martini,
                    R.string.coc_2_1,
                    new int[]{R.string.coc_2_2_1, R.string.coc_2_2_2},
                    new int[]{R.string.coc_2_3_1, R.string.coc_2_3_2, R.string.coc_2_3_3, R.string.coc_2_3_4, R.string.coc_2_3_5, R.string.coc_2_3_6},
                    R.string.coc_2_4,
                    R.string.coc_2_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_b_52,
                    R.string.coc_3_1,
                    new int[]{R.string.coc_3_2_1, R.string.coc_3_2_2, R.string.coc_3_2_3},
                    new int[]{R.string.coc_3_3_1, R.string.coc_3_3_2, R.string.coc_3_3_3, R.string.coc_3_3_4, R.string.coc_3_3_5},
                    R.string.coc_3_4,
                    R.string.coc_3_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_bacardi,
                    R.string.coc_4_1,
                    new int[]{R.string.coc_4_2_1, R.string.coc_4_2_2, R.string.coc_4_2_3},
                    new int[]{R.string.coc_4_3_1, R.string.coc_4_3_2, R.string.coc_4_3_3},
                    R.string.coc_4_4,
                    R.string.coc_4_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_banana_daiquiri,
                    R.string.coc_5_1,
                    new int[]{R.string.coc_5_2_1, R.string.coc_5_2_2, R.string.coc_5_2_3, R.string.coc_5_2_4, R.string.coc_5_2_5, R.string.coc_5_2_6, R.string.coc_5_2_7},
                    new int[]{R.string.coc_5_3_1, R.string.coc_5_3_2, R.string.coc_5_3_3},
                    R.string.coc_5_4,
                    R.string.coc_5_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_black_russian,
                    R.string.coc_6_1,
                    new int[]{R.string.coc_6_2_1, R.string.coc_6_2_2},
                    new int[]{R.string.coc_6_3_1, R.string.coc_6_3_2, R.string.coc_6_3_3, R.string.coc_6_3_4},
                    R.string.coc_6_4,
                    R.string.coc_6_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_bloody_mary,
                    R.string.coc_7_1,
                    new int[]{R.string.coc_7_2_1, R.string.coc_7_2_2, R.string.coc_7_2_3, R.string.coc_7_2_4, R.string.coc_7_2_5, R.string.coc_7_2_6, R.string.coc_7_2_7},
                    new int[]{R.string.coc_7_3_1, R.string.coc_7_3_2, R.string.coc_7_3_3, R.string.coc_7_3_4},
                    R.string.coc_7_4,
                    R.string.coc_7_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_brandy_alexander,
                    R.string.coc_8_1,
                    new int[]{R.string.coc_8_2_1, R.string.coc_8_2_2, R.string.coc_8_2_3},
                    new int[]{R.string.coc_8_3_1, R.string.coc_8_3_2, R.string.coc_8_3_3, R.string.coc_8_3_4},
                    R.string.coc_8_4,
                    R.string.coc_8_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_brandy_eggnog,
                    R.string.coc_9_1,
                    new int[]{R.string.coc_9_2_1, R.string.coc_9_2_2, R.string.coc_9_2_3, R.string.coc_9_2_4, R.string.coc_9_2_5, R.string.coc_9_2_6},
                    new int[]{R.string.coc_9_3_1, R.string.coc_9_3_2, R.string.coc_9_3_3, R.string.coc_9_3_4, R.string.coc_9_3_5, R.string.coc_9_3_6},
                    R.string.coc_9_4,
                    R.string.coc_9_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_bronx,
                    R.string.coc_10_1,
                    new int[]{R.string.coc_10_2_1, R.string.coc_10_2_2, R.string.coc_10_2_3, R.string.coc_10_2_4},
                    new int[]{R.string.coc_10_3_1, R.string.coc_10_3_2, R.string.coc_10_3_3},
                    R.string.coc_10_4,
                    R.string.coc_10_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_bull_shot,
                    R.string.coc_11_1,
                    new int[]{R.string.coc_11_2_1, R.string.coc_11_2_2, R.string.coc_11_2_3, R.string.coc_11_2_4, R.string.coc_11_2_5},
                    new int[]{R.string.coc_11_3_1, R.string.coc_11_3_2, R.string.coc_11_3_3, R.string.coc_11_3_4, R.string.coc_11_3_5},
                    R.string.coc_11_4,
                    R.string.coc_11_5));
            // Id 12. Its second array holds nine string ids, the longest second array in the list
            // together with the one for id 78.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_caipirinha,
                    R.string.coc_12_1,
                    new int[]{R.string.coc_12_2_1, R.string.coc_12_2_2, R.string.coc_12_2_3},
                    new int[]{R.string.coc_12_3_1, R.string.coc_12_3_2, R.string.coc_12_3_3, R.string.coc_12_3_4, R.string.coc_12_3_5, R.string.coc_12_3_6, R.string.coc_12_3_7, R.string.coc_12_3_8, R.string.coc_12_3_9},
                    R.string.coc_12_4,
                    R.string.coc_12_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_cosmopolitan,
                    R.string.coc_13_1,
                    new int[]{R.string.coc_13_2_1, R.string.coc_13_2_2, R.string.coc_13_2_3, R.string.coc_13_2_4},
                    new int[]{R.string.coc_13_3_1, R.string.coc_13_3_2, R.string.coc_13_3_3},
                    R.string.coc_13_4,
                    R.string.coc_13_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_cuba_libre,
                    R.string.coc_14_1,
                    new int[]{R.string.coc_14_2_1, R.string.coc_14_2_2, R.string.coc_14_2_3},
                    new int[]{R.string.coc_14_3_1, R.string.coc_14_3_2, R.string.coc_14_3_3, R.string.coc_14_3_4, R.string.coc_14_3_5},
                    R.string.coc_14_4,
                    R.string.coc_14_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_daiquiri,
                    R.string.coc_15_1,
                    new int[]{R.string.coc_15_2_1, R.string.coc_15_2_2, R.string.coc_15_2_3},
                    new int[]{R.string.coc_15_3_1, R.string.coc_15_3_2, R.string.coc_15_3_3},
                    R.string.coc_15_4,
                    R.string.coc_15_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_french_connection,
                    R.string.coc_16_1,
                    new int[]{R.string.coc_16_2_1, R.string.coc_16_2_2, R.string.coc_16_2_3, R.string.coc_16_2_4, R.string.coc_16_2_5},
                    new int[]{R.string.coc_16_3_1, R.string.coc_16_3_2, R.string.coc_16_3_3},
                    R.string.coc_16_4,
                    R.string.coc_16_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_frozen_daiquiri,
                    R.string.coc_17_1,
                    new int[]{R.string.coc_17_2_1, R.string.coc_17_2_2, R.string.coc_17_2_3, R.string.coc_17_2_4},
                    new int[]{R.string.coc_17_3_1, R.string.coc_17_3_2, R.string.coc_17_3_3, R.string.coc_17_3_4},
                    R.string.coc_17_4,
                    R.string.coc_17_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_gibson,
                    R.string.coc_18_1,
                    new int[]{R.string.coc_18_2_1, R.string.coc_18_2_2, R.string.coc_18_2_3},
                    new int[]{R.string.coc_18_3_1, R.string.coc_18_3_2, R.string.coc_18_3_3, R.string.coc_18_3_4},
                    R.string.coc_18_4,
                    R.string.coc_18_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_gin_fizz,
                    R.string.coc_19_1,
                    new int[]{R.string.coc_19_2_1, R.string.coc_19_2_2, R.string.coc_19_2_3, R.string.coc_19_2_4},
                    new int[]{R.string.coc_19_3_1, R.string.coc_19_3_2, R.string.coc_19_3_3, R.string.coc_19_3_4},
                    R.string.coc_19_4,
                    R.string.coc_19_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_godfather,
                    R.string.coc_20_1,
                    new int[]{R.string.coc_20_2_1, R.string.coc_20_2_2},
                    new int[]{R.string.coc_20_3_1, R.string.coc_20_3_2, R.string.coc_20_3_3},
                    R.string.coc_20_4,
                    R.string.coc_20_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_godmother,
                    R.string.coc_21_1,
                    new int[]{R.string.coc_21_2_1, R.string.coc_21_2_2},
                    new int[]{R.string.coc_21_3_1, R.string.coc_21_3_2, R.string.coc_21_3_3},
                    R.string.coc_21_4,
                    R.string.coc_21_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_golden_cadillac,
                    R.string.coc_22_1,
                    new int[]{R.string.coc_22_2_1, R.string.coc_22_2_2, R.string.coc_22_2_3},
                    new int[]{R.string.coc_22_3_1, R.string.coc_22_3_2, R.string.coc_22_3_3},
                    R.string.coc_22_4,
                    R.string.coc_22_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_golden_dream,
                    R.string.coc_23_1,
                    new int[]{R.string.coc_23_2_1, R.string.coc_23_2_2, R.string.coc_23_2_3, R.string.coc_23_2_4},
                    new int[]{R.string.coc_23_3_1, R.string.coc_23_3_2, R.string.coc_23_3_3},
                    R.string.coc_23_4,
                    R.string.coc_23_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_grasshopper,
                    R.string.coc_24_1,
                    new int[]{R.string.coc_24_2_1, R.string.coc_24_2_2, R.string.coc_24_2_3},
                    new int[]{R.string.coc_24_3_1, R.string.coc_24_3_2, R.string.coc_24_3_3},
                    R.string.coc_24_4,
                    R.string.coc_24_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_harvey_wallbanger,
                    R.string.coc_25_1,
                    new int[]{R.string.coc_25_2_1, R.string.coc_25_2_2, R.string.coc_25_2_3},
                    new int[]{R.string.coc_25_3_1, R.string.coc_25_3_2, R.string.coc_25_3_3},
                    R.string.coc_25_4,
                    R.string.coc_25_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_horse_neck,
                    R.string.coc_26_1,
                    new int[]{R.string.coc_26_2_1, R.string.coc_26_2_2, R.string.coc_26_2_3},
                    new int[]{R.string.coc_26_3_1, R.string.coc_26_3_2},
                    R.string.coc_26_4,
                    R.string.coc_26_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_irish_coffee,
                    R.string.coc_27_1,
                    new int[]{R.string.coc_27_2_1, R.string.coc_27_2_2, R.string.coc_27_2_3, R.string.coc_27_2_4},
                    new int[]{R.string.coc_27_3_1, R.string.coc_27_3_2, R.string.coc_27_3_3, R.string.coc_27_3_4, R.string.coc_27_3_5, R.string.coc_27_3_6, R.string.coc_27_3_7},
                    R.string.coc_27_4,
                    R.string.coc_27_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_japanese_slipper,
                    R.string.coc_28_1,
                    new int[]{R.string.coc_28_2_1, R.string.coc_28_2_2, R.string.coc_28_2_3},
                    new int[]{R.string.coc_28_3_1, R.string.coc_28_3_2, R.string.coc_28_3_3},
                    R.string.coc_28_4,
                    R.string.coc_28_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_john_collins,
                    R.string.coc_29_1,
                    new int[]{R.string.coc_29_2_1, R.string.coc_29_2_2, R.string.coc_29_2_3, R.string.coc_29_2_4},
                    new int[]{R.string.coc_29_3_1, R.string.coc_29_3_2, R.string.coc_29_3_3, R.string.coc_29_3_4},
                    R.string.coc_29_4,
                    R.string.coc_29_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_kamikaze,
                    R.string.coc_30_1,
                    new int[]{R.string.coc_30_2_1, R.string.coc_30_2_2, R.string.coc_30_2_3},
                    new int[]{R.string.coc_30_3_1, R.string.coc_30_3_2, R.string.coc_30_3_3},
                    R.string.coc_30_4,
                    R.string.coc_30_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_long_island_iced_tea,
                    R.string.coc_31_1,
                    new int[]{R.string.coc_31_2_1, R.string.coc_31_2_2, R.string.coc_31_2_3, R.string.coc_31_2_4, R.string.coc_31_2_5, R.string.coc_31_2_6, R.string.coc_31_2_7},
                    new int[]{R.string.coc_31_3_1, R.string.coc_31_3_2, R.string.coc_31_3_3, R.string.coc_31_3_4},
                    R.string.coc_31_4,
                    R.string.coc_31_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_mai_tai,
                    R.string.coc_32_1,
                    new int[]{R.string.coc_32_2_1, R.string.coc_32_2_2, R.string.coc_32_2_3, R.string.coc_32_2_4, R.string.coc_32_2_5, R.string.coc_32_2_6},
                    new int[]{R.string.coc_32_3_1, R.string.coc_32_3_2, R.string.coc_32_3_3},
                    R.string.coc_32_4,
                    R.string.coc_32_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_33_1,
                    new int[]{R.string.coc_33_2_1, R.string.coc_33_2_2, R.string.coc_33_2_3},
                    new int[]{R.string.coc_33_3_1, R.string.coc_33_3_2, R.string.coc_33_3_3, R.string.coc_33_3_4},
                    R.string.coc_33_4,
                    R.string.coc_33_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan_dry,
                    R.string.coc_34_1,
                    new int[]{R.string.coc_34_2_1, R.string.coc_34_2_2, R.string.coc_34_2_3},
                    new int[]{R.string.coc_34_3_1, R.string.coc_34_3_2, R.string.coc_34_3_3, R.string.coc_34_3_4},
                    R.string.coc_34_4,
                    R.string.coc_34_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan_perfect,
                    R.string.coc_35_1,
                    new int[]{R.string.coc_35_2_1, R.string.coc_35_2_2, R.string.coc_35_2_3, R.string.coc_35_2_4},
                    new int[]{R.string.coc_35_3_1, R.string.coc_35_3_2, R.string.coc_35_3_3},
                    R.string.coc_35_4,
                    R.string.coc_35_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_margarita,
                    R.string.coc_36_1,
                    new int[]{R.string.coc_36_2_1, R.string.coc_36_2_2, R.string.coc_36_2_3},
                    new int[]{R.string.coc_36_3_1, R.string.coc_36_3_2, R.string.coc_36_3_3, R.string.coc_36_3_4},
                    R.string.coc_36_4,
                    R.string.coc_36_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_martini_dry,
                    R.string.coc_37_1,
                    new int[]{R.string.coc_37_2_1, R.string.coc_37_2_2},
                    new int[]{R.string.coc_37_3_1, R.string.coc_37_3_2, R.string.coc_37_3_3, R.string.coc_37_3_4, R.string.coc_37_3_5, R.string.coc_37_3_6},
                    R.string.coc_37_4,
                    R.string.coc_37_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_martini_perfect,
                    R.string.coc_38_1,
                    new int[]{R.string.coc_38_2_1, R.string.coc_38_2_2},
                    new int[]{R.string.coc_38_3_1, R.string.coc_38_3_2, R.string.coc_38_3_3, R.string.coc_38_3_4},
                    R.string.coc_38_4,
                    R.string.coc_38_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_martini_sweet,
                    R.string.coc_39_1,
                    new int[]{R.string.coc_39_2_1, R.string.coc_39_2_2},
                    new int[]{R.string.coc_39_3_1, R.string.coc_39_3_2},
                    R.string.coc_39_4,
                    R.string.coc_39_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_mojito,
                    R.string.coc_40_1,
                    new int[]{R.string.coc_40_2_1, R.string.coc_40_2_2, R.string.coc_40_2_3, R.string.coc_40_2_4, R.string.coc_40_2_5},
                    new int[]{R.string.coc_40_3_1, R.string.coc_40_3_2, R.string.coc_40_3_3, R.string.coc_40_3_4, R.string.coc_40_3_5, R.string.coc_40_3_6, R.string.coc_40_3_7, R.string.coc_40_3_8},
                    R.string.coc_40_4,
                    R.string.coc_40_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_negroni,
                    R.string.coc_41_1,
                    new int[]{R.string.coc_41_2_1, R.string.coc_41_2_2, R.string.coc_41_2_3},
                    new int[]{R.string.coc_41_3_1, R.string.coc_41_3_2, R.string.coc_41_3_3},
                    R.string.coc_41_4,
                    R.string.coc_41_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_old_fashioned,
                    R.string.coc_42_1,
                    new int[]{R.string.coc_42_2_1, R.string.coc_42_2_2, R.string.coc_42_2_3, R.string.coc_42_2_4, R.string.coc_42_2_5},
                    new int[]{R.string.coc_42_3_1, R.string.coc_42_3_2, R.string.coc_42_3_3, R.string.coc_42_3_4},
                    R.string.coc_42_4,
                    R.string.coc_42_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_orgasm,
                    R.string.coc_43_1,
                    new int[]{R.string.coc_43_2_1, R.string.coc_43_2_2, R.string.coc_43_2_3},
                    new int[]{R.string.coc_43_3_1, R.string.coc_43_3_2, R.string.coc_43_3_3},
                    R.string.coc_43_4,
                    R.string.coc_43_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_paradise,
                    R.string.coc_44_1,
                    new int[]{R.string.coc_44_2_1, R.string.coc_44_2_2, R.string.coc_44_2_3},
                    new int[]{R.string.coc_44_3_1, R.string.coc_44_3_2, R.string.coc_44_3_3},
                    R.string.coc_44_4,
                    R.string.coc_44_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_pina_colada,
                    R.string.coc_45_1,
                    new int[]{R.string.coc_45_2_1, R.string.coc_45_2_2, R.string.coc_45_2_3, R.string.coc_45_2_4},
                    new int[]{R.string.coc_45_3_1, R.string.coc_45_3_2, R.string.coc_45_3_3, R.string.coc_45_3_4, R.string.coc_45_3_5},
                    R.string.coc_45_4,
                    R.string.coc_45_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_planters_punch,
                    R.string.coc_46_1,
                    new int[]{R.string.coc_46_2_1, R.string.coc_46_2_2, R.string.coc_46_2_3, R.string.coc_46_2_4},
                    new int[]{R.string.coc_46_3_1, R.string.coc_46_3_2, R.string.coc_46_3_3, R.string.coc_46_3_4},
                    R.string.coc_46_4,
                    R.string.coc_46_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_porto_flip,
                    R.string.coc_47_1,
                    new int[]{R.string.coc_47_2_1, R.string.coc_47_2_2, R.string.coc_47_2_3, R.string.coc_47_2_4},
                    new int[]{R.string.coc_47_3_1, R.string.coc_47_3_2, R.string.coc_47_3_3, R.string.coc_47_3_4},
                    R.string.coc_47_4,
                    R.string.coc_47_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_rob_roy,
                    R.string.coc_48_1,
                    new int[]{R.string.coc_48_2_1, R.string.coc_48_2_2, R.string.coc_48_2_3},
                    new int[]{R.string.coc_48_3_1, R.string.coc_48_3_2, R.string.coc_48_3_3, R.string.coc_48_3_4, R.string.coc_48_3_5},
                    R.string.coc_48_4,
                    R.string.coc_48_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_rose,
                    R.string.coc_49_1,
                    new int[]{R.string.coc_49_2_1, R.string.coc_49_2_2, R.string.coc_49_2_3},
                    new int[]{R.string.coc_49_3_1, R.string.coc_49_3_2},
                    R.string.coc_49_4,
                    R.string.coc_49_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_rusty_nail,
                    R.string.coc_50_1,
                    new int[]{R.string.coc_50_2_1, R.string.coc_50_2_2},
                    new int[]{R.string.coc_50_3_1, R.string.coc_50_3_2, R.string.coc_50_3_3},
                    R.string.coc_50_4,
                    R.string.coc_50_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_salty_dog,
                    R.string.coc_51_1,
                    new int[]{R.string.coc_51_2_1, R.string.coc_51_2_2},
                    new int[]{R.string.coc_51_3_1, R.string.coc_51_3_2, R.string.coc_51_3_3, R.string.coc_51_3_4, R.string.coc_51_3_5, R.string.coc_51_3_6},
                    R.string.coc_51_4,
                    R.string.coc_51_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_screwdriver,
                    R.string.coc_52_1,
                    new int[]{R.string.coc_52_2_1, R.string.coc_52_2_2},
                    new int[]{R.string.coc_52_3_1, R.string.coc_52_3_2, R.string.coc_52_3_3},
                    R.string.coc_52_4,
                    R.string.coc_52_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_sea_breeze,
                    R.string.coc_53_1,
                    new int[]{R.string.coc_53_2_1, R.string.coc_53_2_2, R.string.coc_53_2_3},
                    new int[]{R.string.coc_53_3_1, R.string.coc_53_3_2},
                    R.string.coc_53_4,
                    R.string.coc_53_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_sex_on_the_beach,
                    R.string.coc_54_1,
                    new int[]{R.string.coc_54_2_1, R.string.coc_54_2_2, R.string.coc_54_2_3, R.string.coc_54_2_4, R.string.coc_54_2_5},
                    new int[]{R.string.coc_54_3_1, R.string.coc_54_3_2, R.string.coc_54_3_3, R.string.coc_54_3_4},
                    R.string.coc_54_4,
                    R.string.coc_54_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_singapore_sling,
                    R.string.coc_55_1,
                    new int[]{R.string.coc_55_2_1, R.string.coc_55_2_2, R.string.coc_55_2_3, R.string.coc_55_2_4, R.string.coc_55_2_5, R.string.coc_55_2_6, R.string.coc_55_2_7, R.string.coc_55_2_8},
                    new int[]{R.string.coc_55_3_1, R.string.coc_55_3_2, R.string.coc_55_3_3, R.string.coc_55_3_4, R.string.coc_55_3_5},
                    R.string.coc_55_4,
                    R.string.coc_55_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_tequila_sunrise,
                    R.string.coc_56_1,
                    new int[]{R.string.coc_56_2_1, R.string.coc_56_2_2, R.string.coc_56_2_3},
                    new int[]{R.string.coc_56_3_1, R.string.coc_56_3_2, R.string.coc_56_3_3, R.string.coc_56_3_4, R.string.coc_56_3_5, R.string.coc_56_3_6},
                    R.string.coc_56_4,
                    R.string.coc_56_5));
            // Id 57 reuses the drawable of id 12, as id 71 does too; many later entries reuse
            // earlier drawables in the same way, so an image alone does not identify a cocktail.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_caipirinha,
                    R.string.coc_57_1,
                    new int[]{R.string.coc_57_2_1, R.string.coc_57_2_2, R.string.coc_57_2_3},
                    new int[]{R.string.coc_57_3_1, R.string.coc_57_3_2, R.string.coc_57_3_3},
                    R.string.coc_57_4,
                    R.string.coc_57_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_vodka_martini,
                    R.string.coc_58_1,
                    new int[]{R.string.coc_58_2_1, R.string.coc_58_2_2},
                    new int[]{R.string.coc_58_3_1, R.string.coc_58_3_2, R.string.coc_58_3_3, R.string.coc_58_3_4, R.string.coc_58_3_5},
                    R.string.coc_58_4,
                    R.string.coc_58_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_whiskey_sour,
                    R.string.coc_59_1,
                    new int[]{R.string.coc_59_2_1, R.string.coc_59_2_2, R.string.coc_59_2_3},
                    new int[]{R.string.coc_59_3_1, R.string.coc_59_3_2, R.string.coc_59_3_3, R.string.coc_59_3_4, R.string.coc_59_3_5},
                    R.string.coc_59_4,
                    R.string.coc_59_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_white_russian,
                    R.string.coc_60_1,
                    new int[]{R.string.coc_60_2_1, R.string.coc_60_2_2, R.string.coc_60_2_3},
                    new int[]{R.string.coc_60_3_1, R.string.coc_60_3_2, R.string.coc_60_3_3},
                    R.string.coc_60_4,
                    R.string.coc_60_5));

            // Id 61 shares its drawable with ids 55 and 69, so three different entries display the
            // same picture.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_singapore_sling,
                    R.string.coc_61_1,
                    new int[]{R.string.coc_61_2_1, R.string.coc_61_2_2, R.string.coc_61_2_3},
                    new int[]{R.string.coc_61_3_1, R.string.coc_61_3_2, R.string.coc_61_3_3, R.string.coc_61_3_4, R.string.coc_61_3_5},
                    R.string.coc_61_4,
                    R.string.coc_61_5));
            // Id 62 shares its drawable with ids 24, 72 and 92.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_grasshopper,
                    R.string.coc_62_1,
                    new int[]{R.string.coc_62_2_1, R.string.coc_62_2_2, R.string.coc_62_2_3},
                    new int[]{R.string.coc_62_3_1, R.string.coc_62_3_2, R.string.coc_62_3_3, R.string.coc_62_3_4, R.string.coc_62_3_5},
                    R.string.coc_62_4,
                    R.string.coc_62_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_white_russian,
                    R.string.coc_63_1,
                    new int[]{R.string.coc_63_2_1, R.string.coc_63_2_2},
                    new int[]{R.string.coc_63_3_1, R.string.coc_63_3_2, R.string.coc_63_3_3, R.string.coc_63_3_4, R.string.coc_63_3_5, R.string.coc_63_3_6},
                    R.string.coc_63_4,
                    R.string.coc_63_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_rusty_nail,
                    R.string.coc_64_1,
                    new int[]{R.string.coc_64_2_1, R.string.coc_64_2_2, R.string.coc_64_2_3, R.string.coc_64_2_4},
                    new int[]{R.string.coc_64_3_1, R.string.coc_64_3_2, R.string.coc_64_3_3, R.string.coc_64_3_4},
                    R.string.coc_64_4,
                    R.string.coc_64_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_black_russian,
                    R.string.coc_65_1,
                    new int[]{R.string.coc_65_2_1, R.string.coc_65_2_2},
                    new int[]{R.string.coc_65_3_1, R.string.coc_65_3_2, R.string.coc_65_3_3, R.string.coc_65_3_4, R.string.coc_65_3_5},
                    R.string.coc_65_4,
                    R.string.coc_65_5));

            // Id 66 reuses the drawable of id 33, which ids 73, 85, 88 and 96 also use, six
            // entries in all.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_66_1,
                    new int[]{R.string.coc_66_2_1, R.string.coc_66_2_2, R.string.coc_66_2_3, R.string.coc_66_2_4, R.string.coc_66_2_5},
                    new int[]{R.string.coc_66_3_1, R.string.coc_66_3_2},
                    R.string.coc_66_4,
                    R.string.coc_66_5));
            // Id 67. Its first array holds nine string ids, the longest first array in the whole
            // list; the next longest has eight, for id 55.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_bronx,
                    R.string.coc_67_1,
                    new int[]{R.string.coc_67_2_1, R.string.coc_67_2_2, R.string.coc_67_2_3, R.string.coc_67_2_4, R.string.coc_67_2_5, R.string.coc_67_2_6, R.string.coc_67_2_7, R.string.coc_67_2_8, R.string.coc_67_2_9},
                    new int[]{R.string.coc_67_3_1, R.string.coc_67_3_2, R.string.coc_67_3_3},
                    R.string.coc_67_4,
                    R.string.coc_67_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_sex_on_the_beach,
                    R.string.coc_68_1,
                    new int[]{R.string.coc_68_2_1, R.string.coc_68_2_2, R.string.coc_68_2_3, R.string.coc_68_2_4, R.string.coc_68_2_5, R.string.coc_68_2_6, R.string.coc_68_2_7},
                    new int[]{R.string.coc_68_3_1, R.string.coc_68_3_2},
                    R.string.coc_68_4,
                    R.string.coc_68_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_singapore_sling,
                    R.string.coc_69_1,
                    new int[]{R.string.coc_69_2_1, R.string.coc_69_2_2, R.string.coc_69_2_3, R.string.coc_69_2_4},
                    new int[]{R.string.coc_69_3_1, R.string.coc_69_3_2},
                    R.string.coc_69_4,
                    R.string.coc_69_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_cosmopolitan,
                    R.string.coc_70_1,
                    new int[]{R.string.coc_70_2_1, R.string.coc_70_2_2, R.string.coc_70_2_3, R.string.coc_70_2_4},
                    new int[]{R.string.coc_70_3_1, R.string.coc_70_3_2},
                    R.string.coc_70_4,
                    R.string.coc_70_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_caipirinha,
                    R.string.coc_71_1,
                    new int[]{R.string.coc_71_2_1, R.string.coc_71_2_2, R.string.coc_71_2_3, R.string.coc_71_2_4, R.string.coc_71_2_5},
                    new int[]{R.string.coc_71_3_1, R.string.coc_71_3_2, R.string.coc_71_3_3, R.string.coc_71_3_4, R.string.coc_71_3_5, R.string.coc_71_3_6, R.string.coc_71_3_7},
                    R.string.coc_71_4,
                    R.string.coc_71_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_grasshopper,
                    R.string.coc_72_1,
                    new int[]{R.string.coc_72_2_1, R.string.coc_72_2_2, R.string.coc_72_2_3},
                    new int[]{R.string.coc_72_3_1, R.string.coc_72_3_2, R.string.coc_72_3_3},
                    R.string.coc_72_4,
                    R.string.coc_72_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_73_1,
                    new int[]{R.string.coc_73_2_1, R.string.coc_73_2_2},
                    new int[]{R.string.coc_73_3_1, R.string.coc_73_3_2},
                    R.string.coc_73_4,
                    R.string.coc_73_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_frozen_daiquiri,
                    R.string.coc_74_1,
                    new int[]{R.string.coc_74_2_1, R.string.coc_74_2_2, R.string.coc_74_2_3, R.string.coc_74_2_4, R.string.coc_74_2_5},
                    new int[]{R.string.coc_74_3_1, R.string.coc_74_3_2, R.string.coc_74_3_3},
                    R.string.coc_74_4,
                    R.string.coc_74_5));

            // Id 75 has a single string id in each of its two arrays, so one-element arrays are a
            // case the Cocktail code receives.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_black_russian,
                    R.string.coc_75_1,
                    new int[]{R.string.coc_75_2_1},
                    new int[]{R.string.coc_75_3_1},
                    R.string.coc_75_4,
                    R.string.coc_75_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_long_island_iced_tea,
                    R.string.coc_76_1,
                    new int[]{R.string.coc_76_2_1, R.string.coc_76_2_2, R.string.coc_76_2_3},
                    new int[]{R.string.coc_76_3_1, R.string.coc_76_3_2, R.string.coc_76_3_3},
                    R.string.coc_76_4,
                    R.string.coc_76_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_sex_on_the_beach,
                    R.string.coc_77_1,
                    new int[]{R.string.coc_77_2_1, R.string.coc_77_2_2, R.string.coc_77_2_3},
                    new int[]{R.string.coc_77_3_1, R.string.coc_77_3_2},
                    R.string.coc_77_4,
                    R.string.coc_77_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_daiquiri,
                    R.string.coc_78_1,
                    new int[]{R.string.coc_78_2_1, R.string.coc_78_2_2, R.string.coc_78_2_3, R.string.coc_78_2_4},
                    new int[]{R.string.coc_78_3_1, R.string.coc_78_3_2, R.string.coc_78_3_3, R.string.coc_78_3_4, R.string.coc_78_3_5, R.string.coc_78_3_6, R.string.coc_78_3_7, R.string.coc_78_3_8, R.string.coc_78_3_9},
                    R.string.coc_78_4,
                    R.string.coc_78_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_b_52,
                    R.string.coc_79_1,
                    new int[]{R.string.coc_79_2_1, R.string.coc_79_2_2},
                    new int[]{R.string.coc_79_3_1, R.string.coc_79_3_2, R.string.coc_79_3_3, R.string.coc_79_3_4},
                    R.string.coc_79_4,
                    R.string.coc_79_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_tequila_sunrise,
                    R.string.coc_80_1,
                    new int[]{R.string.coc_80_2_1, R.string.coc_80_2_2, R.string.coc_80_2_3, R.string.coc_80_2_4, R.string.coc_80_2_5},
                    new int[]{R.string.coc_80_3_1, R.string.coc_80_3_2},
                    R.string.coc_80_4,
                    R.string.coc_80_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_gibson,
                    R.string.coc_81_1,
                    new int[]{R.string.coc_81_2_1, R.string.coc_81_2_2, R.string.coc_81_2_3},
                    new int[]{R.string.coc_81_3_1, R.string.coc_81_3_2},
                    R.string.coc_81_4,
                    R.string.coc_81_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_cuba_libre,
                    R.string.coc_82_1,
                    new int[]{R.string.coc_82_2_1, R.string.coc_82_2_2},
                    new int[]{R.string.coc_82_3_1, R.string.coc_82_3_2},
                    R.string.coc_82_4,
                    R.string.coc_82_5));
            // Id 83 reuses the drawable of id 51, as ids 86 and 91 do.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_salty_dog,
                    R.string.coc_83_1,
                    new int[]{R.string.coc_83_2_1, R.string.coc_83_2_2, R.string.coc_83_2_3},
                    new int[]{R.string.coc_83_3_1, R.string.coc_83_3_2, R.string.coc_83_3_3, R.string.coc_83_3_4},
                    R.string.coc_83_4,
                    R.string.coc_83_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_sea_breeze,
                    R.string.coc_84_1,
                    new int[]{R.string.coc_84_2_1, R.string.coc_84_2_2, R.string.coc_84_2_3},
                    new int[]{R.string.coc_84_3_1, R.string.coc_84_3_2, R.string.coc_84_3_3, R.string.coc_84_3_4, R.string.coc_84_3_5},
                    R.string.coc_84_4,
                    R.string.coc_84_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_85_1,
                    new int[]{R.string.coc_85_2_1, R.string.coc_85_2_2, R.string.coc_85_2_3},
                    new int[]{R.string.coc_85_3_1, R.string.coc_85_3_2, R.string.coc_85_3_3, R.string.coc_85_3_4, R.string.coc_85_3_5, R.string.coc_85_3_6},
                    R.string.coc_85_4,
                    R.string.coc_85_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_salty_dog,
                    R.string.coc_86_1,
                    new int[]{R.string.coc_86_2_1, R.string.coc_86_2_2, R.string.coc_86_2_3},
                    new int[]{R.string.coc_86_3_1, R.string.coc_86_3_2, R.string.coc_86_3_3, R.string.coc_86_3_4},
                    R.string.coc_86_4,
                    R.string.coc_86_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_black_russian,
                    R.string.coc_87_1,
                    new int[]{R.string.coc_87_2_1, R.string.coc_87_2_2},
                    new int[]{R.string.coc_87_3_1, R.string.coc_87_3_2, R.string.coc_87_3_3},
                    R.string.coc_87_4,
                    R.string.coc_87_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_88_1,
                    new int[]{R.string.coc_88_2_1, R.string.coc_88_2_2, R.string.coc_88_2_3},
                    new int[]{R.string.coc_88_3_1, R.string.coc_88_3_2, R.string.coc_88_3_3},
                    R.string.coc_88_4,
                    R.string.coc_88_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_harvey_wallbanger,
                    R.string.coc_89_1,
                    new int[]{R.string.coc_89_2_1, R.string.coc_89_2_2, R.string.coc_89_2_3, R.string.coc_89_2_4, R.string.coc_89_2_5, R.string.coc_89_2_6, R.string.coc_89_2_7},
                    new int[]{R.string.coc_89_3_1, R.string.coc_89_3_2, R.string.coc_89_3_3, R.string.coc_89_3_4},
                    R.string.coc_89_4,
                    R.string.coc_89_5));

            // Id 90. Its second array holds a single string id, as do those of ids 75 and 92.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_japanese_slipper,
                    R.string.coc_90_1,
                    new int[]{R.string.coc_90_2_1, R.string.coc_90_2_2, R.string.coc_90_2_3},
                    new int[]{R.string.coc_90_3_1},
                    R.string.coc_90_4,
                    R.string.coc_90_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_salty_dog,
                    R.string.coc_91_1,
                    new int[]{R.string.coc_91_2_1, R.string.coc_91_2_2, R.string.coc_91_2_3, R.string.coc_91_2_4, R.string.coc_91_2_5},
                    new int[]{R.string.coc_91_3_1, R.string.coc_91_3_2, R.string.coc_91_3_3},
                    R.string.coc_91_4,
                    R.string.coc_91_5));

            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_grasshopper,
                    R.string.coc_92_1,
                    new int[]{R.string.coc_92_2_1, R.string.coc_92_2_2, R.string.coc_92_2_3, R.string.coc_92_2_4, R.string.coc_92_2_5, R.string.coc_92_2_6},
                    new int[]{R.string.coc_92_3_1},
                    R.string.coc_92_4,
                    R.string.coc_92_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_long_island_iced_tea,
                    R.string.coc_93_1,
                    new int[]{R.string.coc_93_2_1, R.string.coc_93_2_2, R.string.coc_93_2_3, R.string.coc_93_2_4, R.string.coc_93_2_5},
                    new int[]{R.string.coc_93_3_1, R.string.coc_93_3_2},
                    R.string.coc_93_4,
                    R.string.coc_93_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_daiquiri,
                    R.string.coc_94_1,
                    new int[]{R.string.coc_94_2_1, R.string.coc_94_2_2},
                    new int[]{R.string.coc_94_3_1, R.string.coc_94_3_2},
                    R.string.coc_94_4,
                    R.string.coc_94_5));
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_mojito,
                    R.string.coc_95_1,
                    new int[]{R.string.coc_95_2_1, R.string.coc_95_2_2, R.string.coc_95_2_3},
                    new int[]{R.string.coc_95_3_1, R.string.coc_95_3_2},
                    R.string.coc_95_4,
                    R.string.coc_95_5));

            // Id 96, the last; since the counter ends at 96, an entry appended after this one gets
            // id 97.
            _cocktails.add(new Cocktail(++id, c, R.drawable.cocktail_manhattan,
                    R.string.coc_96_1,
                    new int[]{R.string.coc_96_2_1, R.string.coc_96_2_2, R.string.coc_96_2_3},
                    new int[]{R.string.coc_96_3_1, R.string.coc_96_3_2},
                    R.string.coc_96_4,
                    R.string.coc_96_5));
        }
    }


    /**
     * Fetches through Util.getRating, by id and type, the rating for each entry of the chosen
     * public list and sets it on that entry. Only entries that passed the last update are touched;
     * an entry filtered out keeps the rating it had until it shows up in a later refresh. The
     * public list must already be built by its update method, since an enhanced for loop over a
     * null list throws NullPointerException.
     */
    public static void refreshRatings(Util.Type type){
        // Switching on a null Type throws NullPointerException; a value matching no case leaves
        // every rating as it was.
        switch (type){
            case JEU:
                // Objects in jeux are the same ones held in _jeux, so the rating set here is also
                // on the object getJeu returns later.
                for(Jeu j : jeux)
                    j.setRating(Util.getRating(j.getId(), Util.Type.JEU));
                break;
            case REGLE:
                // Rule ids start at 0, so the lookup for the first rule passes id 0 with
                // Type.REGLE.
                for(Regle r : regles)
                    r.setRating(Util.getRating(r.getId(), Util.Type.REGLE));
                break;
            case COCKTAIL:
                for(Cocktail c : cocktails)
                    c.setRating(Util.getRating(c.getId(), Util.Type.COCKTAIL));
                break;
        }
    }

    /**
     * Rebuilds the public jeux list: makes sure _jeux exists, keeps entries that pass the
     * favourites gate and filter, sorts them, then publishes and returns the same list object, so
     * changes a caller makes to the returned list also show up in Repertoire.jeux.
     */
    public static ArrayList<Jeu> updateJeux(Context c) {
        // Building here lets updateJeux be the first call made on the class; without it the loop
        // below would iterate over a null _jeux and throw.
        enregistrerJeux(c);

        // A new list on each run, so a caller still holding the previous result keeps its old
        // contents while jeux moves on to the new one.
        ArrayList<Jeu> temp = new ArrayList<>();
        for (Jeu jeu : _jeux) {
            // && binds tighter than ||, so this reads (onlyJeuxFav && isFav) || !onlyJeuxFav: with
            // the option off every Jeu goes on to filter and isFav is never called; with it on,
            // only favourites go on.
            if (Util.onlyJeuxFav && Util.isFav(jeu.getId(), Util.Type.JEU, c) || !Util.onlyJeuxFav) {
                // Favourites still go through the option filters. With favourites off, joueurs
                // selection 1, cartes selection 2 and the other two at 0, the kept games are ids
                // 26, 36, 44 and 53.
                if (filter(jeu))
                    temp.add(jeu);
            }
        }
        // Collections.sort needs Jeu to be Comparable and uses its compareTo, so the displayed
        // order comes from that method, not from add order or ids.
        Collections.sort(temp);
        // Published only after sorting, so code reading jeux on this thread never sees it half
        // built or unsorted.
        jeux = temp;

        // The returned list and jeux are one object; sorting or clearing it in the caller changes
        // what refreshRatings walks next.
        return temp;
    }

    /**
     * Same steps as updateJeux without any option filters: a favourites gate when
     * Util.onlyReglesFav is set, then sorting, then publishing the same list object that is
     * returned.
     */
    public static ArrayList<Regle> updateRegles(Context c) {
        enregistrerRegles(c);

        ArrayList<Regle> temp = new ArrayList<>();
        for (Regle regle : _regles) {
            // With the favourites option off all 18 rules are kept; with it on, only those isFav
            // reports as favourite for their id, which for rules runs from 0 to 17.
            if (Util.onlyReglesFav && Util.isFav(regle.getId(), Util.Type.REGLE, c) || !Util.onlyReglesFav)
                temp.add(regle);
        }
        // Order comes from Regle's compareTo, so it need not follow the add order or the ids.
        Collections.sort(temp);
        regles = temp;

        return temp;
    }

    /**
     * Rebuilds cocktails: a favourites gate on Util.onlyCocktailsFav, then the text search held in
     * Util.cocktailQuery, then sorting and publishing the same list object it returns.
     */
    public static ArrayList<Cocktail> updateCocktails(Context c) {
        enregistrerCocktails(c);

        ArrayList<Cocktail> temp = new ArrayList<>();
        for (Cocktail cocktail : _cocktails) {
            // Same precedence as in updateJeux, so isFav runs only when onlyCocktailsFav is set.
            // Inside, a query that TextUtils.isEmpty reports as null or empty keeps every cocktail
            // and also stops computeQuery from calling toLowerCase on a null query.
            if (Util.onlyCocktailsFav && Util.isFav(cocktail.getId(), Util.Type.COCKTAIL, c) || !Util.onlyCocktailsFav) {
                //filter to apply !
                if(TextUtils.isEmpty(Util.cocktailQuery) || computeQuery(cocktail))
                    temp.add(cocktail);
            }
        }
        // Order comes from Cocktail's compareTo, so a search result is not listed by id unless
        // that method orders by id.
        Collections.sort(temp);
        cocktails = temp;

        return temp;
    }

    /**
     * Case-insensitive substring match of the search text against the ingredients string and the
     * title; a hit in either keeps the cocktail. Partial words match, so a query of gin also keeps
     * any entry whose title or ingredient text contains ginger. Only called with a non-empty
     * query.
     */
    private static boolean computeQuery(Cocktail c){
        // Both sides are lowered with the default locale, so matching follows that locale's case
        // rules. The query is lowered again for each comparison, and the title is read only when
        // the ingredients miss.
        return c.getIngredientsString().toLowerCase().contains(Util.cocktailQuery.toLowerCase())
                || c.getTitle().toLowerCase().contains(Util.cocktailQuery.toLowerCase());
    }

    /**
     * Linear search by id over the full master list, not the filtered view, so a Jeu hidden by
     * filters or favourites is still found. Builds the list first when needed; ids 1 to 56 match.
     */
    public static Jeu getJeu(Context c, int id) {
        enregistrerJeux(c);

        for (Jeu jeu : _jeux) {
            if (jeu.getId() == id)
                return jeu;
        }
        // Null is the only not-found signal, returned for any id outside 1 to 56, so callers have
        // to check for it before use.
        return null;
    }

    /**
     * Same search over _regles. Valid ids run from 0 to 17, so passing the number from a regle
     * resource name, for example 3 for regle_3, returns the entry built from regle_4, and 18
     * returns null.
     */
    public static Regle getRegle(Context c, int id) {
        enregistrerRegles(c);

        for (Regle regle : _regles) {
            if (regle.getId() == id)
                return regle;
        }
        return null;
    }

    /**
     * Same search over _cocktails; ids 1 to 96 match, and a cocktail excluded by the current
     * search text or by favourites is still returned.
     */
    public static Cocktail getCocktail(Context c, int id) {
        enregistrerCocktails(c);

        for (Cocktail cocktail : _cocktails) {
            if (cocktail.getId() == id)
                return cocktail;
        }
        // Returned for any id outside 1 to 96, including 0.
        return null;
    }

    /*
    returns true: the game is included
    returns false: not included
     */
    private static boolean filter(Jeu jeu) {
        // A game passes when all four selections are 0, or when each criterion whose selection is
        // above 0 accepts it; selections at or below 0 are skipped, so a negative one acts like 0.
        // Example: duree 3, cartes 2 and the rest 0. Duree keeps the ten HEURES games, cartes
        // keeps the seven CARTES_52 games, and only ids 44, 47 and 49 are in both.
        return (
                Util.options_joueurs_selection == 0
                        && Util.options_duree_selection == 0
                        && Util.options_cartes_selection == 0
                        && Util.options_des_selection == 0
                ) || (
                (Util.options_joueurs_selection <= 0 || _filterJoueurs(jeu))
                        && (Util.options_duree_selection <= 0 || _filterDuree(jeu))
                        && (Util.options_cartes_selection <= 0 || _filterCartes(jeu))
                        && (Util.options_des_selection <= 0 || _filterDes(jeu))

        );
    }

    /**
     * Checks the game's player tag against the joueurs selection. A _SUP tag counts for its own
     * number and every higher selection, while DEUX counts only for selection 1 and QUATRE_PLUS
     * only for selection 3. Any selection outside 1 to 3 rejects every game, and no game here is
     * tagged TROIS or QUATRE.
     */
    private static boolean _filterJoueurs(Jeu jeu) {
        // Starts false, so a selection with no case, or a tag that its case does not list, rejects
        // the game.
        boolean result = false;
        switch (Util.options_joueurs_selection) {
            case 1: //2+
                // Of the 56 games this keeps 36: the four tagged DEUX and the 32 tagged DEUX_SUP;
                // the nine TROIS_SUP and eleven QUATRE_PLUS games fail.
                if (jeu.getJoueurs() == Jeu.Players.DEUX || jeu.getJoueurs() == Jeu.Players.DEUX_SUP)
                    result = true;
                break;
            case 2: //3+
                // Keeps 41 games: DEUX_SUP and TROIS_SUP ones. The four DEUX games, such as id 11,
                // and the eleven QUATRE_PLUS games fail.
                if (jeu.getJoueurs() == Jeu.Players.TROIS || jeu.getJoueurs() == Jeu.Players.TROIS_SUP || jeu.getJoueurs() == Jeu.Players.DEUX_SUP)
                    result = true;
                break;
            case 3: //4+
                // Every tag but DEUX passes, so 52 of the 56 games remain; only ids 11, 16, 17 and
                // 45 drop out.
                if (jeu.getJoueurs() == Jeu.Players.QUATRE || jeu.getJoueurs() == Jeu.Players.QUATRE_PLUS || jeu.getJoueurs() == Jeu.Players.TROIS_SUP || jeu.getJoueurs() == Jeu.Players.DEUX_SUP)
                    result = true;
                break;
        }

        return result;
    }

    /**
     * Exact match between the duree selection and the game's Duree tag: 1 keeps MINUTES_10, 2
     * keeps MINUTES_30, 3 keeps HEURES, giving 15, 31 and 10 of the 56 games. Any other selection
     * rejects everything; filter calls this only with a selection above 0.
     */
    private static boolean _filterDuree(Jeu jeu) {
        // Starts true and each branch clears it on a mismatch, the reverse of _filterJoueurs, so a
        // new case must set false when its tag differs or it passes every game.
        boolean result = true;
        switch (Util.options_duree_selection) {
            case 1://10 min
                if (jeu.getDuree() != Jeu.Duree.MINUTES_10)
                    result = false;
                break;
            case 2://30 min
                if (jeu.getDuree() != Jeu.Duree.MINUTES_30)
                    result = false;
                break;
            case 3://Heures
                if (jeu.getDuree() != Jeu.Duree.HEURES)
                    result = false;
                break;
            // Selections above 3 land here and reject the game, so an out-of-range value empties
            // the list instead of being ignored.
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Exact match on the card tag: 1 keeps CARTES_32 (ids 8 and 45), 2 keeps CARTES_52 (seven
     * games), 3 keeps TAROT (ids 4 and 15). Games tagged NOTHING pass only while the cartes
     * selection is 0 and this check is skipped.
     */
    private static boolean _filterCartes(Jeu jeu) {
        boolean result = true;
        switch (Util.options_cartes_selection) {
            case 1://32
                if (jeu.getCartes() != Jeu.Cartes.CARTES_32)
                    result = false;
                break;
            case 2://52
                if (jeu.getCartes() != Jeu.Cartes.CARTES_52)
                    result = false;
                break;
            case 3://Tarots
                if (jeu.getCartes() != Jeu.Cartes.TAROT)
                    result = false;
                break;
            // As in _filterDuree, selections above 3 reject every game.
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Among the 56 games, selection 1 keeps ids 40, 52 and 54, selection 2 keeps ids 20, 24, 38,
     * 39 and 50, selection 3 keeps id 9, selection 4 keeps id 8 and selection 5 keeps id 5; the
     * other 45 are tagged ZERO.
     */
    private static boolean _filterDes(Jeu jeu) {
        // Selection n keeps only games tagged with exactly n dice, from UN at 1 to CINQ at 5. A
        // game tagged Des.ZERO never passes any dice selection, and a selection above 5 excludes
        // every game.
        switch (Util.options_des_selection) {
            case 1://1
                if (jeu.getDes() == Jeu.Des.UN)
                    return true;
                break;
            case 2://2
                if (jeu.getDes() == Jeu.Des.DEUX)
                    return true;
                break;
            case 3://3
                if (jeu.getDes() == Jeu.Des.TROIS)
                    return true;
                break;
            case 4://4
                if (jeu.getDes() == Jeu.Des.QUATRE)
                    return true;
                break;
            case 5://5
                if (jeu.getDes() == Jeu.Des.CINQ)
                    return true;
                break;
        }

        // Reached after any break on a mismatch or for a selection with no case; unlike the other
        // filters, a match returns at once instead of setting a flag.
        return false;
    }
}
