package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@javax.annotation.Generated(value = "com.dralanor.scratch.mapper.SCRATCHModelClassFileWriter")
public class KITAdConfigImpl extends KITAdConfig implements SCRATCHMutableCopyable<KITAdConfig> {

    KITAdTemplate mostPopular;

    KITAdTemplate breakingNews;

    KITAdTemplate articleDynamic;

    public KITAdConfigImpl(KITAdConfig model) {
        this();
        copyFrom(model);
    }

    public KITAdConfigImpl() {
    }

    @Override
    public KITAdTemplate mostPopular() {
        return mostPopular;
    }

    @Override
    public KITAdTemplate breakingNews() {
        return breakingNews;
    }

    @Override
    public KITAdTemplate articleDynamic() {
        return articleDynamic;
    }

    public void setMostPopular(KITAdTemplate mostPopular) {
        this.mostPopular = mostPopular;
    }

    public void setBreakingNews(KITAdTemplate breakingNews) {
        this.breakingNews = breakingNews;
    }

    public void setArticleDynamic(KITAdTemplate articleDynamic) {
        this.articleDynamic = articleDynamic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KITAdConfig that = (KITAdConfig) o;

        if (mostPopular() != null ? !mostPopular().equals(that.mostPopular()) : that.mostPopular() != null)
            return false;
        if (breakingNews() != null ? !breakingNews().equals(that.breakingNews()) : that.breakingNews() != null)
            return false;
        if (articleDynamic() != null ? !articleDynamic().equals(that.articleDynamic()) : that.articleDynamic() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = (mostPopular() != null ? mostPopular().hashCode() : 0);
        result = 31 * result + (breakingNews() != null ? breakingNews().hashCode() : 0);
        result = 31 * result + (articleDynamic() != null ? articleDynamic().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITAdConfig{" +
            "mostPopular=" + mostPopular +
            ", breakingNews=" + breakingNews +
            ", articleDynamic=" + articleDynamic +
            "}";
    }

    /**
     * @throws SCRATCHModelNullFieldException If one or more fields annotated with Nonnull annotation are null and not marked as ignored.
     */
    @Nonnull
    public KITAdConfig validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    @SuppressWarnings({"all"})
    public KITAdConfigImpl newCopy() {
        return new KITAdConfigImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITAdConfig model) {
        this.mostPopular = model.mostPopular() == null ? null : new KITAdTemplateImpl(model.mostPopular());
        this.breakingNews = model.breakingNews() == null ? null : new KITAdTemplateImpl(model.breakingNews());
        this.articleDynamic = model.articleDynamic() == null ? null : new KITAdTemplateImpl(model.articleDynamic());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITAdConfig model) {
        return new Builder(model);
    }

    public static class Builder {
        private final KITAdConfigImpl instance;

        public Builder() {
            this.instance = new KITAdConfigImpl();
        }

        public Builder(@Nonnull KITAdConfig model) {
            this.instance = new KITAdConfigImpl(model);
        }

        public Builder mostPopular(KITAdTemplate mostPopular) {
            instance.setMostPopular(mostPopular);
            return this;
        }

        public Builder breakingNews(KITAdTemplate breakingNews) {
            instance.setBreakingNews(breakingNews);
            return this;
        }

        public Builder articleDynamic(KITAdTemplate articleDynamic) {
            instance.setArticleDynamic(articleDynamic);
            return this;
        }

        @Nonnull
        public KITAdConfigImpl build() {
            return instance.applyDefaults();
        }
    }

    public KITAdConfigImpl applyDefaults() {
        return this;
    }
}
