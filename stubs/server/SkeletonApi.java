// Stand-in backend server: the endpoints of the app's skeleton screens. Written from this app's calls.
package server;

/**
 * Actions and routes of the skeleton area, kept in the server's memory and answered from the seed.
 */
final class SkeletonApi {

    private SkeletonApi() {
    }

    static void install(final GolfServer server) {
    }
}
