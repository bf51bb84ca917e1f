/*
 * Koin module that wires the article screens: stream repositories and ColorRepository are
 * registered with single, so one instance is shared per container, while use cases are registered
 * with factory and are rebuilt on every resolution. View models use the viewModel DSL, so
 * Android's ViewModel lifecycle governs them. Some dependencies have no definition in this module,
 * such as ObvarenApi, ArticlesLocalDao, ArticlesDao, HeurekaRepositoryImpl, ArticleRepository and
 * StoredArticleRepository, so other loaded modules must supply them.
 */
package cz.obvaren

import cz.obvaren.api.ObvarenApi
import cz.obvaren.article.ArticleRepository
import cz.obvaren.article.StoredArticleRepository
import cz.obvaren.article.uc.DeleteArticleUC
import cz.obvaren.article.uc.MarkAsReadUC
import cz.obvaren.article.uc.SaveArticleUC
import cz.obvaren.articles.ArticlesDao
import cz.obvaren.articles.ArticlesInMemoryRepository
import cz.obvaren.articles.ArticlesLocalDao
import cz.obvaren.articles.FutureRepository
import cz.obvaren.articles.NewestRepository
import cz.obvaren.articles.ReviewsRepository
import cz.obvaren.articles.uc.SavedArticlesUC
import cz.obvaren.articles.uc.StreamDataUC
import cz.obvaren.articles.uc.StreamUpdateUC
import cz.obvaren.color.ColorRepository
import cz.obvaren.color.ColorStoreUC
import cz.obvaren.color.ColorVM
import cz.obvaren.heureka.HeurekaRepositoryImpl
import cz.obvaren.ui.MainVM
import cz.obvaren.ui.article.ArticlesVM
import cz.obvaren.ui.stream.StreamVM
import cz.obvaren.ui.user.saved.SavedArticlesVM
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val articlesModule: Module = module {
    // Because these are singles, StreamDataUC and StreamUpdateUC receive the same repository
    // instances.
    single<NewestRepository> { NewestRepository(get(), get(), get()) }
    single<ReviewsRepository> { ReviewsRepository(get(), get(), get()) }
    single<FutureRepository> { FutureRepository(get(), get(), get(), get()) }
    // The explicit type arguments fix which definitions fill the constructor, whatever its
    // parameter types are.
    single {
        ArticlesInMemoryRepository(
            get<ObvarenApi>(),
            get<ArticlesLocalDao>()
        )
    }
    single { ColorRepository(get<ArticlesLocalDao>()) }
    // Each resolution yields a new ColorStoreUC that wraps the one shared ColorRepository.
    factory { ColorStoreUC(get<ColorRepository>()) }
    factory {
        StreamDataUC(
            get<NewestRepository>(),
            get<ReviewsRepository>(),
            get<FutureRepository>(),
            get<ArticlesDao>()
        )
    }
    factory {
        StreamUpdateUC(
            get<NewestRepository>(),
            get<ReviewsRepository>(),
            get<FutureRepository>(),
            get<HeurekaRepositoryImpl>()
        )
    }
    factory { SaveArticleUC(get<ArticleRepository>(), get<StoredArticleRepository>()) }
    factory<DeleteArticleUC> { DeleteArticleUC(get()) }
    // Each untyped get() takes its type from the matching constructor parameter. A missing
    // definition fails on first resolution, not at startup.
    factory<SavedArticlesUC> { SavedArticlesUC(get()) }
    factory<MarkAsReadUC> { MarkAsReadUC(get()) }
    // A new StreamVM is created per ViewModel owner and reused by that owner until it is cleared.
    viewModel<StreamVM> {
        StreamVM(get(), get(), get(), get())
    }
    viewModel<ArticlesVM> {
        ArticlesVM(get(), get(), get())
    }
    viewModel<ColorVM> {
        ColorVM(get())
    }
    // MainVM takes no dependencies, so nothing is resolved here.
    viewModel<MainVM> {
        MainVM()
    }
    viewModel<SavedArticlesVM> {
        SavedArticlesVM(get(), get(), get())
    }
}
