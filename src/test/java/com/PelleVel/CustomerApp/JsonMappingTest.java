/*
 * Reads server JSON into the app's response models with a default Jackson ObjectMapper and asserts
 * the mapped values. One test walks a property-list page through its nested data, property,
 * agency, auction and agent objects. The other checks two models: one whose getter follows a flag
 * it is not named after, and one whose values are written back out to JSON.
 */
package com.PelleVel.CustomerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.PelleVel.CustomerApp.models.BidderRegistrationStatusResponse;
import com.PelleVel.CustomerApp.models.property.Property;
import com.PelleVel.CustomerApp.models.property.PropertyListResponseModel;
import com.PelleVel.CustomerApp.models.survey.SurveyChoiceModel;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** The server's JSON read as Retrofit's Jackson converter reads it (a plain ObjectMapper). */
public class JsonMappingTest {
    /**
     * A plain mapper with no extra configuration. It is only used to read and convert, so one
     * instance serves both tests.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void propertyListWithNestedAuctionAndAgency() throws Exception {
        // The page carries a quoted unread_count, a next link and one property with an extra
        // unknown_key. A default ObjectMapper fails on unknown properties, so this parse succeeds
        // only while the property model ignores keys it does not map.
        String json = "{\"status\":\"ok\",\"message\":\"\",\"android_version\":\"3.1\",\"data\":{\"count\":2,"
                + "\"next\":\"http://h/api/mob/v1/properties/?page=2\",\"unread_count\":\"3\",\"results\":[{\"id\":7,"
                + "\"bed_rooms\":3,\"bath_rooms\":2,\"parking\":1,\"display_price\":\"$900,000\",\"is_favourite\":true,"
                + "\"agency\":{\"name\":\"Harbour Realty\",\"logo\":\"http://h/logo.png\"},"
                + "\"auction\":{\"id\":11,\"auction_date\":\"2030-01-02T10:00:00Z\",\"status\":\"upcoming\","
                + "\"primary_agent\":{\"first_name\":\"Sam\",\"last_name\":\"Ray\",\"phone_number\":\"0400000000\"}},"
                + "\"unknown_key\":1}]}}";
        PropertyListResponseModel response = mapper.readValue(json, PropertyListResponseModel.class);
        assertEquals("ok", response.getStatus());
        assertEquals("3.1", response.getAndroidVersion());
        // unread_count stays a string, matching the quoted value in the JSON.
        assertEquals("3", response.getData().getUnreadCount());
        assertTrue(response.getData().getNext().endsWith("page=2"));
        Property property = response.getData().getResults().get(0);
        assertEquals(7, property.getId());
        assertEquals(3, property.getBedRooms());
        // The JSON keys name and primary_agent surface through getAgencyName and getContactAgent.
        // These snake_case keys must stay mapped to the differently named getters.
        assertEquals("Harbour Realty", property.getAgency().getAgencyName());
        assertEquals(11, property.getAuction().getId());
        assertEquals("upcoming", property.getAuction().getStatus());
        assertEquals("Sam", property.getAuction().getContactAgent().getFirstName());
    }

    @Test
    public void mendedModelsReadTheirJson() throws Exception {
        // Only have_non_bidding_buyer is sent, yet getHaveBiddingBuyer follows it: true gives true
        // and false gives false.
        BidderRegistrationStatusResponse withBuyer = mapper.readValue(
                "{\"status\":\"ok\",\"data\":{\"have_non_bidding_buyer\":true}}", BidderRegistrationStatusResponse.class);
        assertTrue(withBuyer.getData().isHaveNonBiddingBuyer());
        assertTrue(withBuyer.getData().getHaveBiddingBuyer());
        BidderRegistrationStatusResponse without = mapper.readValue(
                "{\"status\":\"ok\",\"data\":{\"have_non_bidding_buyer\":false}}", BidderRegistrationStatusResponse.class);
        assertFalse(without.getData().getHaveBiddingBuyer());

        // The choice is read and then written back with valueToTree, so the id and question keys
        // must work in both directions.
        SurveyChoiceModel choice = mapper.readValue("{\"id\":4,\"question\":\"Why here?\"}", SurveyChoiceModel.class);
        JsonNode back = mapper.valueToTree(choice);
        assertEquals(4, back.get("id").asInt());
        assertEquals("Why here?", back.get("question").asText());
    }
}
