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

internal val articlesModule: Module = module {
    single<NewestRepository> { newestRepositoryFactory() }
    single<ReviewsRepository> { reviewsRepositoryFactory() }
    single<FutureRepository> { futureRepositoryFactory() }
    // Bound only under its concrete class, so a lookup by any supertype will not find this
    // definition.
    single {
        ArticlesInMemoryRepository(
            get<ObvarenApi>(),
            get<ArticlesLocalDao>()
        )
    }
    single { ColorRepository(get<ArticlesLocalDao>()) }
    factory { ColorStoreUC(get<ColorRepository>()) }
    // A factory builds a new use case on every injection, but the repositories it receives are the
    // singletons above.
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
    factory<DeleteArticleUC> { deleteArticleUcFactory(get()) }
    // Each untyped get() takes its type from the matching parameter of savedArticlesUcFactory. A
    // missing definition fails on first resolution, not at startup.
    factory<SavedArticlesUC> { savedArticlesUcFactory(get(), get(), get(), get(), get(), get(), get()) }
    factory<MarkAsReadUC> { markAsReadUcFactory(get()) }
    // A viewModel instance lives as long as its owning ViewModelStore, unlike a factory, which is
    // rebuilt on every injection.
    viewModel<StreamVM> {
        streamVmFactory(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel<ArticlesVM> {
        articlesVmFactory(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel<ColorVM> {
        colorVmFactory(
            get(),
            get(),
            get()
        )
    }
    viewModel<MainVM> {
        mainVmFactory(
            get(),
            get()
        )
    }
    viewModel<SavedArticlesVM> {
        savedArticlesVmFactory(
            get(),
            get(),
            get()
        )
    }
}
