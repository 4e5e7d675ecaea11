/*
 * Response envelope with success flag, status code, message, result lists and total, plus a
 * JSON-array-to-list helper.
 */
package ec.telconet.expoguayaquil.ven.model;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class WSResponse {

    public static final String PROCESS_SUCCESS = "100";
    public static final String NOT_RESULT = "000";
    public static final String ERROR = "001";
    private Boolean success;
    private String strStatus;
    private String strMessageStatus;
    private List<? extends Object> registros, arrayList;
    private int total;

    public WSResponse() {
        super();
    }

    /**
     * Gson fills an array of clazz, wrapped as a fixed-size list where add and remove throw.
     */
    public static <T> List<T> stringToArray(String jsonObject, Class<T[]> clazz) {
        return Arrays.asList(new Gson().fromJson(jsonObject, clazz));
    }
}
