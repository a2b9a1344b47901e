// Stand-in for the dispatchers of the code's renamed copy of kotlinx-coroutines: ax.b() is the
// main dispatcher, where the page-ready timer's listener acts on the page.
package kotlinx.coroutines

object ax {
    fun b(): CoroutineDispatcher = Dispatchers.Main
}
