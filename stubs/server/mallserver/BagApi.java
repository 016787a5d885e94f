package mallserver;

/** The replacement server's paths for lucky bags and their orders and drawn numbers, coins and points, exchange, invitations, group buys. */
class BagApi {

    BagApi(MallServer server) {
    }
}
