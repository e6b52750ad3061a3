// Stand-in backend server: the endpoints of the app's score screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the score area, kept in the server's memory and answered from the seed.
 */
final class ScoreApi {

    private ScoreApi() {
    }

    static void install(final GolfServer server) {
    }
}
