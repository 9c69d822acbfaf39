package sample

import "strings"

type Pair struct {
	Key   string
	Value string
}

func ParsePairs(text string) map[string]string {
	result := map[string]string{}
	for _, line := range strings.Split(text, "\n") {
		parts := strings.SplitN(line, "=", 2)
		if len(parts) != 2 {
			continue
		}
		result[strings.TrimSpace(parts[0])] = strings.TrimSpace(parts[1])
	}
	return result
}
