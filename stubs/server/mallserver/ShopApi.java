package mallserver;

/** The replacement server's paths for the catalogue: slides, ads, navigation, categories, goods with specs, search and hot words, favourites, footprints. */
class ShopApi {

    ShopApi(MallServer server) {
    }
}
