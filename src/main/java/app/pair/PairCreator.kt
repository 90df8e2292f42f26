/*
 * A singleton two-argument function that packs its arguments, in order, into a Pair.
 */
package app.pair

object PairCreator : (Any?, Any?) -> Pair<Any?, Any?> {

    override operator fun invoke(p1: Any?, p2: Any?): Pair<Any?, Any?> {
        return p1 to p2
    }
}
