/*
 * Turns the JSON replies of the consult, authorize and register-card web services into response
 * beans. Each parse method first copies the plain status fields. It then decides whether the
 * status code arrived plain or must be decrypted through PGPUtils with the caller's Context. Only
 * a success code, or 025 for authorize, makes it read the extra payload fields. The static block
 * registers the SpongyCastle provider when the class loads, and one lazily created instance with
 * its Gson parser is shared by all callers.
 */
package pe.jaltavex.api_payme_android.web_services;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.bean.DataReserved;
import pe.jaltavex.api_payme_android.bean_response.AuthorizeResponse;
import pe.jaltavex.api_payme_android.bean_response.ConsultResponse;
import pe.jaltavex.api_payme_android.bean_response.RegisterCardResponse;
import pe.jaltavex.api_payme_android.util.PGPUtils;
import pe.jaltavex.api_payme_android.util.Util;

public class ParseServices {

    /**
     * Single shared instance, created by the first getInstance call and returned on every later
     * one.
     */
    private static ParseServices parseServices;

    /**
     * One Gson instance, reused to map card entries and the register-card reply onto beans.
     */
    private Gson gsonLight = new Gson();

    private final String TAG = getClass().getSimpleName();

    static {
        // Puts the SpongyCastle provider first in the JCA provider list when the class loads, so
        // algorithm lookups that name no provider resolve to it first; if a provider with that
        // name is already installed the list is left as it is.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    public static ParseServices getInstance() {

        if (parseServices == null) {
            parseServices = new ParseServices();
        }

        return parseServices;
    }

    /**
     * ansCode, ansDescription, date and hour are read with getString, so a reply missing any of
     * them throws JSONException out of this method.
     */
    public ConsultResponse parseConsult(JSONObject response, Context context) throws Exception {

        String ansCode = response.getString("ansCode");
        String ansDescription = response.getString("ansDescription");
        String date = response.getString("date");
        String hour = response.getString("hour");

        ConsultResponse consultResponse = new ConsultResponse();

        consultResponse.setAnsCode(ansCode);
        consultResponse.setAnsDescription(ansDescription);
        consultResponse.setDate(date);
        consultResponse.setHour(hour);

        /*Unencrypted response*/

        if(!Util.isAnSuccessResponse(ansCode)) {
            Log.v(TAG, "error");
            // When Util.isAnSuccessResponse rejects the code it is used as sent; otherwise the
            // decrypted value drives the branch below. Either way consultResponse keeps the raw
            // ansCode set above.
            ansCode = consultResponse.getAnsCode();
        } else {
            ansCode = PGPUtils.decrypt(consultResponse.getAnsCode(), "", context);
        }

        // Codes 000 and 021 both carry the cardholder payload, and every field read here is
        // required. Any other code returns the bean with only the four status fields set and the
        // card list never assigned.
        if(ansCode.equalsIgnoreCase("000") || ansCode.equalsIgnoreCase("021")) {

            String brandList = response.getString("brandList");
            String codAsoCardHolderWallet = response.getString("codAsoCardHolderWallet");
            String lastNameCardholder = response.getString("lastnameCardholder");
            String nameCardholder = response.getString("nameCardholder");
            String needAuthorization = response.getString("needAutorization");
            String token = response.getString("tokken");
            String showRegisterCard = response.getString("showRegisterCard");

            consultResponse.setBrandList(brandList);
            consultResponse.setCodAsoCardHolderWallet(codAsoCardHolderWallet);
            consultResponse.setLastnameCardholder(lastNameCardholder);
            consultResponse.setNameCardholder(nameCardholder);
            consultResponse.setNeedAutorization(needAuthorization);
            consultResponse.setTokken(token);
            consultResponse.setShowRegisterCard(showRegisterCard);

            ArrayList<Card> cardsArray = new ArrayList<>();

            // listCards may be absent, null, a JSON array or a single object, and the first two
            // leave the list empty. Example: [{..},{..}] yields two Card beans, a bare {..} yields
            // one, and a value of any other type, such as a string, adds nothing.
            if(!response.isNull("listCards")) {

                String listCards = response.getString("listCards");

                Object cardsObject = response.get("listCards");

                if (cardsObject instanceof JSONArray) {

                    JSONArray jsonArray = response.getJSONArray("listCards");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each element is turned back into JSON text and mapped by Gson; getString
                        // on a nested object returns its JSON string form.
                        String jsonSt = jsonArray.getString(i);

                        Card card = gsonLight.fromJson(jsonSt, Card.class);

                        cardsArray.add(card);
                    }

                } else if (cardsObject instanceof JSONObject) {

                    Card card = gsonLight.fromJson(listCards, Card.class);

                    cardsArray.add(card);
                }
            }

            consultResponse.setListCards(cardsArray);
        }

        return  consultResponse;
    }

    /**
     * answerCode and answerMessage use optString and become empty strings when missing, while
     * errorCode, errorMessage, date and hour are required.
     */
    public AuthorizeResponse parseAuthorize(JSONObject response, Context context) throws Exception {

        AuthorizeResponse authorizeResponse = new AuthorizeResponse();

        String answerCode = response.optString("answerCode");
        String answerMessage = response.optString("answerMessage");
        String errorCode = response.getString("errorCode");
        String errorMessage = response.getString("errorMessage");
        String date = response.getString("date");
        String hour = response.getString("hour");

        Object dataReservedObject = response.opt("reservedFields");

        authorizeResponse.setAnswerCode(answerCode);
        authorizeResponse.setAnswerMessage(answerMessage);
        authorizeResponse.setErrorCode(errorCode);
        authorizeResponse.setErrorMessage(errorMessage);
        authorizeResponse.setDate(date);
        authorizeResponse.setHour(hour);

        // Stays null when reservedFields is absent, so callers must tell a null list from an empty
        // one: an empty array gives an empty list.
        ArrayList<DataReserved> dataReservedArrayList = null;

        if(dataReservedObject != null) {

            dataReservedArrayList = new ArrayList<>();

            if (dataReservedObject instanceof JSONArray) {

                JSONArray reservedFieldsJSONArray = response.optJSONArray("reservedFields");

                if (reservedFieldsJSONArray.length() > 0) {

                    for (int i = 0; i < reservedFieldsJSONArray.length(); i++) {

                        // Each array item must be an object holding both idReserved and
                        // valueReserved, or getJSONObject or getString throws and the whole parse
                        // fails.
                        JSONObject item = reservedFieldsJSONArray.getJSONObject(i);

                        DataReserved dataReserved = new DataReserved();
                        dataReserved.setIdReserved(item.getString("idReserved"));
                        dataReserved.setValueReserved(item.getString("valueReserved"));

                        dataReservedArrayList.add(dataReserved);

                        Log.v(TAG, dataReserved.toString());
                    }
                }

            } else if (dataReservedObject instanceof JSONObject) {

                JSONObject item = response.getJSONObject("reservedFields");

                DataReserved dataReserved = new DataReserved();
                dataReserved.setIdReserved(item.getString("idReserved"));
                dataReserved.setValueReserved(item.getString("valueReserved"));

                Log.v(TAG, dataReserved.toString());

                dataReservedArrayList.add(dataReserved);
            }
        }

        authorizeResponse.setReservedFields(dataReservedArrayList);

        // Codes 999, 001 and 022 arrive unencrypted and are compared as sent, and any other code
        // is decrypted first. The bean still keeps the raw errorCode.
        if(errorCode.equalsIgnoreCase("999") ||
                errorCode.equalsIgnoreCase("001") ||
                errorCode.equalsIgnoreCase("022")) {
            errorCode = authorizeResponse.getErrorCode();
        } else {
            errorCode = PGPUtils.decrypt(authorizeResponse.getErrorCode(), "", context);
        }

        // Only a 000 code reads the payment details, where cardNumber, authorizedAmount and
        // operationNumber are required and the rest default to empty strings. Code 025 reads just
        // idTransaction, which is then required.
        if(errorCode.equalsIgnoreCase("000")) {

            String cardNumber = response.getString("cardNumber");
            String authorizedAmount = response.getString("authorizedAmount");
            String CVV2mask = response.optString("CVV2mask");
            String idCard = response.optString("idCard");
            String operationNumber = response.getString("operationNumber");
            String idTransaction = response.optString("idTransaction");


            authorizeResponse.setCardNumber(cardNumber);
            authorizeResponse.setAuthorizedAmount(authorizedAmount);
            authorizeResponse.setCVV2mask(CVV2mask);
            authorizeResponse.setIdCard(idCard);
            authorizeResponse.setOperationNumber(operationNumber);
            authorizeResponse.setIdTransaction(idTransaction);

        } else if(errorCode.equalsIgnoreCase("025")) {

            String idTransaction = response.getString("idTransaction");
            authorizeResponse.setIdTransaction(idTransaction);
        }

        return authorizeResponse;
    }

    /**
     * Gson maps the whole reply onto RegisterCardResponse by field name, so answerCode must be
     * present or the equalsIgnoreCase calls below throw a NullPointerException.
     */
    public RegisterCardResponse parseRegisterCard(JSONObject response, Context context) throws Exception {

        RegisterCardResponse registerCardResponse = gsonLight.fromJson(response.toString(), RegisterCardResponse.class);

        String ansCode = registerCardResponse.getAnswerCode();
        String ansMessage =  registerCardResponse.getAnswerMessage();

        // Codes 001 and 018 come back plain. For any other code both the answer code and the
        // message are decrypted and, unlike in the other parsers, written back into the bean.
        if(ansCode.equalsIgnoreCase("001") || ansCode.equalsIgnoreCase("018")) {
            ansCode = registerCardResponse.getAnswerCode();
            ansMessage = registerCardResponse.getAnswerMessage();
        } else {

            ansCode = PGPUtils.decrypt(registerCardResponse.getAnswerCode(), "", context);
            ansMessage = PGPUtils.decrypt(registerCardResponse.getAnswerMessage(), "", context);

        }

        Log.d(TAG + " ansCode: ", ansCode);
        Log.d(TAG + " ansMessage: ", ansMessage);

        registerCardResponse.setAnswerCode(ansCode);
        registerCardResponse.setAnswerMessage(ansMessage);

        // On 000, five identifier fields are decrypted in place; on any other code they keep
        // whatever Gson mapped.
        if(ansCode.equalsIgnoreCase("000")) {

            registerCardResponse.setCodAsoCardHolderWallet(PGPUtils.decrypt(registerCardResponse.getCodAsoCardHolderWallet(), "", context));
            registerCardResponse.setCodCardHolderCommerce(PGPUtils.decrypt(registerCardResponse.getCodCardHolderCommerce(), "", context));
            registerCardResponse.setIdCard(PGPUtils.decrypt(registerCardResponse.getIdCard(), "", context));
            registerCardResponse.setMaskedCard(PGPUtils.decrypt(registerCardResponse.getMaskedCard(), "", context));
            registerCardResponse.setPaymentCode(PGPUtils.decrypt(registerCardResponse.getPaymentCode(), "", context));

        }

        return  registerCardResponse;
    }

    /**
     * Gson adapter that accepts a card list given either as an array or as a single object and
     * returns a List<Card> in both cases; a primitive value throws.
     */
    private static class CardClassTypeAdapter implements JsonDeserializer<List<Card>> {

        @Override
        public List<Card> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {

            List<Card> cards = new ArrayList<Card>();

            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) {
                    cards.add((Card) ctx.deserialize(e, Card.class));
                }
            } else if (json.isJsonObject()) {
                cards.add((Card) ctx.deserialize(json, Card.class));
            } else {
                throw new RuntimeException("Unexpected JSON type: " + json.getClass());

            }

            return cards;
        }
    }
}
