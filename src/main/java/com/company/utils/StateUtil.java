/*
 * Saves a State object as JSON in Config.STATE_FILE using fastjson, and restores it later. save
 * overwrites the file. load returns a fresh State when no file exists. On any exception, both
 * methods print the stack trace and end the process.
 */
package com.company.utils;

import com.alibaba.fastjson.JSONObject;
import com.company.config.Config;
import com.company.model.State;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class StateUtil {


    public static void save(State state) {

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(Config.STATE_FILE))) {
            String json = JSONObject.toJSONString(state);
            writer.write(json);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

    }


    public static State load() {

        // A missing file counts as a first run and yields a default State instead of an error.
        if(!new File(Config.STATE_FILE).exists()) {
            return new State();
        }


        try (BufferedReader reader = new BufferedReader(new FileReader(Config.STATE_FILE))) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            // Line breaks removed by readLine are not put back, which JSON parsing accepts between
            // tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String json = builder.toString();
            return JSONObject.parseObject(json, State.class);

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

        // System.exit does not return normally, so this line only meets Java's rule that the
        // method return a value.
        return new State();
    }
}
