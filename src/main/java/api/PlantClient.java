/*
 * Builds the plant requests: create and list plants, fetch one plant, its users or a gateway's
 * configuration, and remove a user from a plant. Every URL starts with host:port/eliot/plants, and
 * every request passes Endpoint.Plant, including the user and gateway ones. Only createPlant
 * carries a body, taken from PlantData.toJson.
 */
package api;

import ixralin.btcommlib.domain.restclient.request.Request;

import app.rest.HttpMethod;

public class PlantClient extends BaseApiClient{

    public PlantClient() {
        super();
    }

    public Request createPlant(PlantData plant) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants", Endpoint.Plant.toString(), HttpMethod.POST);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("prj_name", "MHT");

        // The body holds the name, address, city, province, CAP, country and coordinates; the
        // plant id, gateway id and enabled flag are not sent.
        request.addParam("payload", plant.toJson());

        return request;
    }

    /**
     * userId is an int appended to the users path of the given plant, for example
     * .../plants/4/users/17.
     */
    public Request deleteUser(String plantId, int userId) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/users/" + userId, Endpoint.Plant.toString(), HttpMethod.DELETE);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    public Request getPlants() {
        Request request = new Request(this.host + ":" + port + "/eliot/plants", Endpoint.Plant.toString(), HttpMethod.GET);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * Takes a numeric id, while the other lookups take plantId as a String; id 12 gives
     * host:port/eliot/plants/12.
     */
    public Request getPlant(long id) {
        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + id, Endpoint.Plant.toString(), HttpMethod.GET);
        request.addHeader("auth_token", this.getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    /**
     * gwId is a path segment, so plant "4" and gateway "9" give .../plants/4/gateway/9/conf.
     */
    public Request getPlantConfig(String plantId, String gwId) {

        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/gateway/" + gwId + "/conf", Endpoint.Plant.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }

    public Request getPlantUsers(String plantId) {

        Request request = new Request(this.host + ":" + port + "/eliot/plants/" + plantId + "/users", Endpoint.Plant.toString(), HttpMethod.GET);
        request.addHeader("auth_token", getAuthToken());
        request.addHeader("prj_name", "MHT");

        return request;
    }
}
