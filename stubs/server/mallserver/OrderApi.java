package mallserver;

/** The replacement server's paths for carts, checkout, orders and their states, payment (pay methods, notify, zero total), addresses, coupons, reviews. */
class OrderApi {

    OrderApi(MallServer server) {
    }
}
