/*
 * Loads an XML strategy document into named policies and an ordered list of key rules, and answers
 * lookups against them through one lazily built shared instance. getInstance builds the manager
 * and runs initialize, which clears the tables and calls loadConfig; loadConfig picks a source and
 * hands a pull parser to parseDocument. parseDocument passes the parser to parsePolicies or
 * parseRules when it meets one of the two list tags, and each keeps reading the same stream until
 * its closing list tag. Callers then use findPolicy, findPriority and findRuleValue, which only
 * read the filled tables.
 */
package com.cloud.timesync.core;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import com.cloud.basic.Cloud;
import com.zalrelin.solitaire.makeover.game.StringFog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class StrategyManager {
    /**
     * Element and attribute names that the three parse methods compare against the parser's
     * current tag and attribute names.
     */
    private static final String policyListTag =
            StringFog.decrypt("");
    private static final String policyTag = StringFog.decrypt("");
    private static final String policyNameAttr = StringFog.decrypt("");
    private static final String intervalAttr =
            StringFog.decrypt("");
    private static final String durationAttr =
            StringFog.decrypt("");
    private static final String enabledAttr =
            StringFog.decrypt("");
    private static final String limitAttr = StringFog.decrypt("");
    private static final String ruleListTag =
            StringFog.decrypt("");
    private static final String ruleTag = StringFog.decrypt("");
    private static final String patternAttr = StringFog.decrypt("");
    private static final String priorityAttr =
            StringFog.decrypt("");
    private static final String valueAttr = StringFog.decrypt("");
    /**
     * Plays two roles: the name of the fallback policy, which loadConfig requires to be present,
     * and the value given to rules that have no value attribute or to keys that no rule matches.
     */
    private static final String defaultValue =
            StringFog.decrypt("");
    private static volatile StrategyManager instance;
    /**
     * Filled by parsePolicies; a policy with a repeated name replaces the earlier one.
     */
    private Map<String, Policy> policies;
    /**
     * Kept in document order, because the find methods return the first matching rule rather than
     * the one with the best priority.
     */
    private ArrayList<Pair<String, Rule>> rules;
    /**
     * Patterns listed here are compared to keys with equals; every other pattern is run as a
     * regular expression.
     */
    private ArrayList<String> exactKeys;
    private IDPConfig config;

    private StrategyManager(IDPConfig config) {
        this.config = config;
    }

    private boolean loadConfig(IDPConfig config) {
        InputStream openFileStream = null;
        // Holds the success flag: it is set true for inline content or a non-empty internal file,
        // and any caught exception sets it back to false.
        boolean debugMode = false;
        boolean parsed = false;

        try {
            // Inline content wins over the strategy file; a file in internal storage wins over the bundled asset.
            String policyContent = config.getStrategyFileContent();
            if (!TextUtils.isEmpty(policyContent)) {
                openFileStream = new ByteArrayInputStream(
                        policyContent.getBytes(StringFog.decrypt("")));
                debugMode = true;
            } else {
                String policyFileName = config.getStrategyFileName();
                File policyFile = Cloud.getContext()
                        .getFileStreamPath(policyFileName);
                // File.length() is 0 for a missing file, so when the bundled asset is used instead
                // this flag stays false and loadConfig returns false even if the asset parses.
                debugMode = policyFile.length() != 0;
                if (policyFile.exists()) {
                    openFileStream = new FileInputStream(policyFile);
                } else {
                    openFileStream =
                            Cloud.getContext().getAssets()
                                    .open(policyFileName);
                }
                if (DPRecorder.isDebugMode())
                    Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                            + openFileStream);
            }
            XmlPullParser parser = Xml.newPullParser();
            // The reader uses the platform default charset, whereas inline content was turned into
            // bytes with an explicit charset name.
            parser.setInput(new InputStreamReader(openFileStream));
            parsed = parseDocument(parser);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            debugMode = false;
        } catch (IOException ex) {
            ex.printStackTrace();
            debugMode = false;
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            debugMode = false;
        } finally {
            if (openFileStream != null) {
                try {
                    openFileStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    debugMode = false;
                }
            }
        }
        // True only when the source was accepted, the fallback policy was defined, and
        // parseDocument reached the end of the document with both sections complete.
        return debugMode && this.policies.containsKey(defaultValue) && parsed;
    }

    private boolean parseDocument(XmlPullParser parser) {
        boolean ending = false;
        // Both flags start true, so a document that lacks a policy list or a rule list still
        // counts as parsed.
        boolean policiesParsed = true;
        boolean rulesParsed = true;
        try {
            while (true) {
                // parser.next() returns the new event, so the getEventType() check below sees the
                // same value as event.
                int event = parser.next();
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (DPRecorder.isDebugMode())
                        Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                + parser.getName());
                    // When a section parser returns, the stream is positioned just past that
                    // list's end tag and scanning continues from there; if a list appears twice,
                    // only the later result is kept.
                    if (policyListTag.equals(parser.getName())) {
                        policiesParsed = parsePolicies(parser);
                    } else if (ruleListTag.equals(parser.getName())) {
                        rulesParsed = parseRules(parser);
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    ending = true;
                    break;
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // A caught parser or I/O error leaves ending false, so any such failure makes this false.
        return ending && policiesParsed && rulesParsed;
    }

    static StrategyManager getInstance() {
        // volatile + 双重检测机制 -> 禁止指令重排
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    StrategyManager manager =
                            new StrategyManager(DPRecorder.config);
                    // initialize runs before the reference is published, so no thread sees
                    // half-filled tables; its boolean result is dropped, so an instance exists
                    // even if loading failed.
                    manager.initialize();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private boolean parseRules(XmlPullParser parser) {
        boolean ending = false;
        boolean succ = true;
        try {
            while (true) {
                int event = parser.next();
                // Start tags other than ruleTag are skipped but the loop continues, so rules
                // nested inside other elements are still collected.
                if (event == XmlPullParser.START_TAG) {
                    if (ruleTag.equals(parser.getName())) {
                        Rule rule = new Rule();
                        rule.pattern =
                                parser.getAttributeValue(null, patternAttr);
                        // A missing priority becomes DEFAULT_PRIORITY (100); a non-numeric one
                        // throws NumberFormatException, which none of the catch blocks here
                        // handle, so it reaches the caller.
                        rule.priority = parser
                                .getAttributeValue(null, priorityAttr) == null
                                ? Rule.DEFAULT_PRIORITY :
                                Integer.parseInt(parser.getAttributeValue(null,
                                        priorityAttr));
                        rule.value = parser.getAttributeValue(null, valueAttr);
                        if (rule.value == null) rule.value = defaultValue;
                        // Rules with a null pattern are still stored, but the find methods skip
                        // them.
                        rules.add(new Pair<String, Rule>(rule.pattern, rule));
                        if (rule.pattern != null &&
                                rule.pattern.matches(StringFog.decrypt("")))
                            exactKeys.add(rule.pattern);
                        if (DPRecorder.isDebugMode()) {
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + rule.pattern);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + rule.priority);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + rule.value);
                        }
                    }
                }
                if (event == XmlPullParser.END_TAG) {
                    if (ruleListTag.equals(parser.getName())) {
                        ending = true;
                        break;
                    }
                }
                // Reaching the end of the document before the closing list tag leaves ending
                // false, so the section reports failure.
                if (event == XmlPullParser.END_DOCUMENT) break;
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            succ = false;
        } catch (IOException ex) {
            ex.printStackTrace();
            succ = false;
        }
        return ending && succ;
    }

    private boolean parsePolicies(XmlPullParser parser) {
        boolean ending = false;
        boolean succ = true;
        try {
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    if (policyTag.equals(parser.getName())) {
                        Policy policy = new Policy();
                        policy.name =
                                parser.getAttributeValue(null, policyNameAttr);
                        // Minutes are multiplied by a long constant, so the product is computed in
                        // long and cannot overflow int; for example, interval 5 becomes 5 × 60000
                        // = 300000 ms.
                        policy.intervalMillis = Integer.parseInt(
                                parser.getAttributeValue(null, intervalAttr))
                                * Policy.MILLIS_PER_MINUTE;
                        policy.durationMillis = Integer.parseInt(
                                parser.getAttributeValue(null, durationAttr))
                                * Policy.MILLIS_PER_MINUTE;
                        // Boolean.parseBoolean gives true only for "true" in any case; a missing
                        // attribute gives false.
                        policy.enabled = Boolean.parseBoolean(
                                parser.getAttributeValue(null, enabledAttr));
                        String maxCount =
                                parser.getAttributeValue(null, limitAttr);
                        // A missing limit becomes NO_LIMIT (-1); callers must treat -1 as no cap.
                        policy.maxCount =
                                maxCount == null ? Policy.NO_LIMIT :
                                        Integer.parseInt(maxCount);
                        // HashMap accepts a null key, so a policy without a name is stored under
                        // null.
                        policies.put(policy.name, policy);
                        if (DPRecorder.isDebugMode()) {
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + policy.name);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + policy.intervalMillis);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + policy.durationMillis);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + policy.enabled);
                            Log.i(StringFog.decrypt(""), StringFog.decrypt("")
                                    + policy.maxCount);
                        }
                    }
                }
                if (event == XmlPullParser.END_TAG) {
                    if (policyListTag.equals(parser.getName())) {
                        ending = true;
                        break;
                    }
                }
                if (event == XmlPullParser.END_DOCUMENT) break;
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            succ = false;
        } catch (IOException ex) {
            ex.printStackTrace();
            succ = false;
        }
        return ending && succ;
    }

    /**
     * Walks the rules in document order and stops at the first match; for example, if the first
     * regex pattern matches the whole key with priority 5 and a later rule with priority 1 also
     * matches, 5 is returned.
     */
    int findPriority(String key) {
        Rule bestRule = null;
        for (Pair<String, Rule> r : rules) {
            if (r.first != null) {
                if (exactKeys.contains(r.first)) {
                    if (r.first.equals(key)) {
                        bestRule = r.second;
                        break;
                    }
                } else {
                    // Pattern.matches compiles the pattern on every call and needs the whole key
                    // to match; a pattern that is not valid regex syntax throws
                    // PatternSyntaxException.
                    if (java.util.regex.Pattern.matches(r.first, key)) {
                        bestRule = r.second;
                        break;
                    }
                }
            }
        }

        // No matching rule, or no rules at all, gives DEFAULT_PRIORITY.
        if (bestRule == null) return Rule.DEFAULT_PRIORITY;
        return bestRule.priority;
    }

    boolean initialize() {

        if (DPRecorder.isDebugMode()) {
            Log.i(StringFog.decrypt(""), StringFog.decrypt(""));
        }

        // Fresh collections replace any earlier ones, so calling this again rebuilds the tables
        // from the current source instead of appending to them.
        policies = new HashMap<String, Policy>();
        rules = new ArrayList<Pair<String, Rule>>();
        exactKeys = new ArrayList<String>();

        return loadConfig(config);
    }

    /**
     * Falls back to the policy named by defaultValue; it returns null only when neither name is
     * present.
     */
    Policy findPolicy(String name) {
        Policy result = policies.get(name);
        if (result == null) return policies.get(defaultValue);
        return result;
    }

    /**
     * Uses the same first-match walk as findPriority, but returns the rule's value, or
     * defaultValue when nothing matches.
     */
    String findRuleValue(String key) {
        Rule bestRule = null;
        for (Pair<String, Rule> r : rules) {
            if (r.first != null) {
                if (exactKeys.contains(r.first)) {
                    if (r.first.equals(key)) {
                        bestRule = r.second;
                        break;
                    }
                } else {
                    if (java.util.regex.Pattern.matches(r.first, key)) {
                        bestRule = r.second;
                        break;
                    }
                }
            }
        }

        if (bestRule == null) return defaultValue;
        return bestRule.value;
    }

    static class Rule {
        /**
         * Also used by parseRules for rules without a priority attribute and by findPriority for
         * keys no rule matches.
         */
        static final int DEFAULT_PRIORITY = 100;
        String pattern;
        int priority;
        String value;
    }

    static class Policy {
        private static final long MILLIS_PER_MINUTE = 60 * 1000;
        private static final long NO_LIMIT = -1;
        String name;
        /**
         * Stored in milliseconds, converted from the minutes given in the XML.
         */
        long intervalMillis;
        long durationMillis;
        boolean enabled;
        /**
         * NO_LIMIT (-1) when the XML gives no limit.
         */
        long maxCount;

        @Override
        public String toString() {
            // Divides the milliseconds back into whole minutes with integer division, so the
            // printed values match the minutes in the XML.
            return StringFog.decrypt("") + this.name +
                    StringFog.decrypt("") +
                    (this.intervalMillis / MILLIS_PER_MINUTE) +
                    StringFog.decrypt("") +
                    (this.durationMillis / MILLIS_PER_MINUTE) +
                    StringFog.decrypt("") + this.enabled +
                    StringFog.decrypt("") + this.maxCount;
        }
    }
}
