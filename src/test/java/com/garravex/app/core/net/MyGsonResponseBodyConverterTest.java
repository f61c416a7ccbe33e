/*
 * Feeds JSON envelopes through MyGsonResponseBodyConverter and checks both outcomes. A success
 * body comes back as a typed BaseDataResponse. A failure is thrown with its status and message.
 * The exception's raw response is then parsed a second time with GsonResponsePasare into a list of
 * ValidatorModel, the way a screen reads it.
 */
package com.garravex.app.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravex.app.common.BaseDataResponse;
import com.garravex.bean.UserModel;
import com.garravex.bean.ValidatorModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The v3 API's envelope: status 200 hands the typed answer on, any other status becomes a
 * DataResultException whose raw body the screens parse again (422 carries the failed fields).
 */
@RunWith(RobolectricTestRunner.class)
public class MyGsonResponseBodyConverterTest {

    /**
     * Wraps a JSON string as an okhttp body of type application/json, the way a server reply
     * arrives.
     */
    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void successEnvelopeIsParsedIntoItsDataType() throws Exception {
        MyGsonResponseBodyConverter<BaseDataResponse<UserModel>> converter = new MyGsonResponseBodyConverter<>(
                new Gson(), new TypeToken<BaseDataResponse<UserModel>>() {}.getType());
        BaseDataResponse<UserModel> result = converter.convert(
                body("{\"status\":200,\"message\":\"ok\",\"data\":{\"id\":7,\"username\":\"lin\"}}"));
        assertTrue(result.isSuccess());
        assertEquals(7, result.getData().getId());
        assertEquals("lin", result.getData().getUsername());
    }

    @Test
    public void failedStatusThrowsWithTheBodyThatHoldsTheFailedFields() throws Exception {
        String json = "{\"status\":422,\"message\":\"invalid\",\"data\":[{\"field\":\"mobile\",\"message\":\"taken\"}]}";
        try {
            // Passing the raw class leaves the data type unspecified; this case only needs convert
            // to throw.
            new MyGsonResponseBodyConverter<BaseDataResponse<Object>>(new Gson(), BaseDataResponse.class).convert(body(json));
            // Reached only if convert returns normally.
            fail("a 422 answer must not pass as success");
        } catch (DataResultException e) {
            assertEquals(422, e.getStatus());
            assertEquals("invalid", e.getMessage());
            // The anonymous subclass gives deal its List<ValidatorModel> target. The first entry
            // expected is field mobile with message taken.
            List<ValidatorModel> failed = new GsonResponsePasare<List<ValidatorModel>>() {}.deal(e.getResponse());
            assertEquals("mobile", failed.get(0).getField());
            assertEquals("taken", failed.get(0).getMessage());
        }
    }
}
