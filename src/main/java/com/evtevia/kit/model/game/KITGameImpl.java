/*
 * Mutable KITGame implementation that holds only the game type, with copy support and a builder.
 * The copy constructor and newCopy both go through copyFrom, and equality and hashing depend on
 * gameType alone.
 */
package com.evtevia.kit.model.game;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITGameImpl implements KITGame, SCRATCHMutableCopyable<KITGame> {
    KITGame.Type gameType;

    /**
     * Takes the type from kitGame through copyFrom, which calls kitGame.gameType() directly, so
     * kitGame must not be null.
     */
    public KITGameImpl(KITGame kitGame) {
        this();
        this.copyFrom(kitGame);
    }

    public KITGameImpl() {
    }

    public KITGame.Type gameType() {
        return this.gameType;
    }

    public void setGameType(KITGame.Type gameType) {
        this.gameType = gameType;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            KITGame kitGame = (KITGame)o;
            return this.gameType() != null ? this.gameType().equals(kitGame.gameType()) : kitGame.gameType() == null;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Consistent with equals: instances whose types are equal, or both null, get the same
        // hash, with null mapping to 0.
        return this.gameType() != null ? this.gameType().hashCode() : 0;
    }

    public String toString() {
        return "KITGame{gameType=" + this.gameType + '}';
    }

    @Nonnull
    public static KITGameImpl.Builder builder() {
        return new KITGameImpl.Builder();
    }

    @Nonnull
    public static KITGameImpl.Builder builder(@Nonnull KITGame kitgame) {
        return new KITGameImpl.Builder(kitgame);
    }

    public KITGameImpl applyDefaults() {
        return this;
    }

    @Nonnull
    public KITGame validateNonnull() {
        // No field is required, so this list stays empty and the method always returns this.
        List missingFieldNames = new ArrayList();
        if (!missingFieldNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFieldNames, ", "));
        } else {
            return this;
        }
    }

    @Nonnull
    public KITGameImpl newCopy() {
        return new KITGameImpl(this);
    }

    public void copyFrom(@Nonnull KITGame other) {
        this.gameType = other.gameType();
    }

    public static class Builder {
        private final KITGameImpl instance;

        public Builder() {
            this.instance = new KITGameImpl();
        }

        public Builder(@Nonnull KITGame kitgame) {
            this.instance = new KITGameImpl(kitgame);
        }

        public KITGameImpl.Builder gameType(KITGame.Type gameType) {
            this.instance.setGameType(gameType);
            return this;
        }

        @Nonnull
        public KITGameImpl build() {
            // Returns the builder's own instance rather than a copy, so calling gameType on the
            // builder after build also changes the object already returned.
            return this.instance.applyDefaults();
        }
    }
}
